package com.quarinor.envmonitor.utils;

/**
 * Same toasts as com.quarinor.envmonitor.util.ToastUtils, under the package name the account and
 * onboarding screens import.
 */
public class ToastUtils extends com.quarinor.envmonitor.util.ToastUtils {
}
