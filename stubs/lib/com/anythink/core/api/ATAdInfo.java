package com.anythink.core.api;

/** Stand-in for TopOn's ad info (an ad service, not rebuilt): no ad ever shows, so none is made. */
public class ATAdInfo {
}
