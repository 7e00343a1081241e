package com.telrifen.guns.camera.shooting.games.model;

/**
 * A gun the user can pick. Both resources are raw images drawn over a photo: the hand at the
 * bottom, the scope in zoom mode.
 */
public class Gun {

	public final boolean isSniper;
	public final int handResource;
	public final int scopeResource;

	public Gun(boolean isSniper, int handResource, int scopeResource) {
		this.isSniper = isSniper;
		this.handResource = handResource;
		this.scopeResource = scopeResource;
	}

}
