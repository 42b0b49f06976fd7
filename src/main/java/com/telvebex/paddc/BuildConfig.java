package com.telvebex.paddc;

public final class BuildConfig {
}
