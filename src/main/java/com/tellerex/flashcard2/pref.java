/*
 * Preference screen built entirely from the R.xml.pref resource; myie starts it for a result and
 * reloads its settings through loadPreferences when it returns.
 */
package com.tellerex.flashcard2;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**********************************************************************************
 * Preference screen
 **********************************************************************************/
public class pref extends PreferenceActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref);
    }
}
