package com.fenrotia;

/**
 * What the platform that starts the game does for it: the menu's share button calls share().
 */
public interface ActionResolver {

	public void share();
}
