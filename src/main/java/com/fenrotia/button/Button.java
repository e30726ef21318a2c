/*
 * Holds a button's bottom-left corner and its texture; isClicked sizes the hit box from whatever
 * texture is current, so a texture swapped in with setTexture also changes the area that responds
 * to touches.
 */
package com.fenrotia.button;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A texture at a fixed position that reports touches inside it, in camera coordinates.
 */
public class Button {

	private Vector2 position;
	private Texture texture;

	public Button(int x, int y, Texture texture) {
		position = new Vector2(x, y);
		this.texture = texture;
	}

	public Vector2 getPosition() {
		return position;
	}

	public Texture getTexture() {
		return texture;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	/**
	 * The rectangle is rebuilt on every call, so it always follows the current texture's width and
	 * height.
	 */
	public boolean isClicked(int x, int y) {
		return new Rectangle(position.x, position.y, texture.getWidth(), texture.getHeight()).contains(x, y);
	}

	public void dispose() {
		texture.dispose();
	}
}
