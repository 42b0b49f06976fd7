/*
 * Declares an empty interface, implemented by DefaultTTSManager and MediaTTSManager.
 */
package com.telvebex.commonlib.tts;

public interface ITTSManager {}
