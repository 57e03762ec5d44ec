package com.quarinor.envmonitor.utils;

/**
 * Same navigation as com.quarinor.envmonitor.util.FragmentNavigator, under the package name the
 * account and onboarding screens import.
 */
public class FragmentNavigator extends com.quarinor.envmonitor.util.FragmentNavigator {
}
