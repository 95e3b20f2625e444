package com.lorralio.kspace;

import android.content.Intent;
import android.os.Bundle;

/**
 * Entry after a native login (goStartup of MainActivity, WebToCallView and WebToCallViewAdmin).
 * The post-login start is Main, which loads mszReturnUrl, so this screen hands on to it at once.
 */
public class Startup extends LorralioActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startActivity(new Intent(this, Main.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		finish();
	}
}
