/*
 * Stand-in for Nokia's com.nokia.mid.sound.Sound, the phone's buzzer (a device), which
 * MicroEmulator lacks: it takes a tone's frequency and duration, and play makes no sound.
 */
package com.nokia.mid.sound;

public class Sound
{
	public Sound(int freq, long duration)
	{
	}

	/**
	 * Silent here, unlike Nokia's Sound, which plays the tone.
	 */
	public void play(int loop)
	{
	}
}
