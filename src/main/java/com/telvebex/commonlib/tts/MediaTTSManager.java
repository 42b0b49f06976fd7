package com.telvebex.commonlib.tts;

/**
 * Implements ITTSManager but declares no fields or methods.
 */
public class MediaTTSManager implements ITTSManager {}
