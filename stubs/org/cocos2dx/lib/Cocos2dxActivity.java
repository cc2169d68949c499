package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for cocos2d-x's Cocos2dxActivity (the game engine, not rebuilt here): a plain Activity,
 * so that AppActivity's own lifecycle code runs without the engine's view and native library.
 */
public class Cocos2dxActivity extends Activity {
}
