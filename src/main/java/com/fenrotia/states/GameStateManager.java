package com.fenrotia.states;

import java.util.Stack;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A stack of screens; only the top one is updated and drawn.
 */
public class GameStateManager {

	private Stack<State> states = new Stack<State>();

	public void push(State state) {
		states.push(state);
	}

	public void update(float dt) {
		states.peek().update(dt);
	}

	public void render(SpriteBatch sb) {
		states.peek().render(sb);
	}
}
