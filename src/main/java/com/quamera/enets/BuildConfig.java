package com.quamera.enets;

public final class BuildConfig {
}
