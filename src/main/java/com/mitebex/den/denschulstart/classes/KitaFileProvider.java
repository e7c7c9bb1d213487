/*
 * Empty FileProvider subclass that inherits all of its behaviour unchanged.
 */
package com.mitebex.den.denschulstart.classes;

import android.support.v4.content.FileProvider;

public class KitaFileProvider extends FileProvider {

}
