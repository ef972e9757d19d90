package com.torretia.app.college;

import com.torretia.app.AppTestBase;

import org.robolectric.annotation.Config;

/**
 * Base of area college's tests: the keyboard answers as on a device (KeyboardShadow).
 */
@Config(shadows = KeyboardShadow.class)
public abstract class CollegeTestBase extends AppTestBase {
}
