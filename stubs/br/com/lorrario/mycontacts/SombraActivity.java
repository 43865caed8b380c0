package br.com.lorrario.mycontacts;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the phone's activity manager in Activity.navigateUpTo, which Robolectric leaves
 * undone: it brings the parent back (FLAG_ACTIVITY_CLEAR_TOP) and finishes this activity.
 * Registered for every run through shadows= in robolectric.properties.
 */
@Implements(Activity.class)
public class SombraActivity extends ShadowActivity {

	@Implementation
	protected boolean navigateUpTo(Intent upIntent) {
		realActivity.startActivity(new Intent(upIntent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		realActivity.finish();
		return true;
	}
}
