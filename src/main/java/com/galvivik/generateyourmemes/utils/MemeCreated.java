package com.galvivik.generateyourmemes.utils;

/**
 * The state of the meme being made.
 */
public class MemeCreated {
	public String memeImageId;
}
