/*
 * An empty FileProvider subclass under its own class name.
 */
package com.lorraria.mofang;

import androidx.core.content.FileProvider;

public class WxFileProvider extends FileProvider {
}
