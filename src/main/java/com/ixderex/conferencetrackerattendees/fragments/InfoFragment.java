/*
 * Base for text-only screens: it inflates a layout with a title view and a text view, and
 * subclasses fill them through setTexts. setTexts needs a view from this layout, since it looks
 * both up by id.
 */
package com.ixderex.conferencetrackerattendees.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;

public abstract class InfoFragment extends MainActivity.FragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.info_fragment, container, false);
    }

    protected static void setTexts(View view, String title, String text) {
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.text)).setText(text);
    }
}
