package com.quarinor.library.util;

/**
 * Short toasts, dp conversion and hiding the soft keyboard
 * (see {@link com.quarinor.library.utils.ToastUtils}).
 */
public class ToastUtils extends com.quarinor.library.utils.ToastUtils {
}
