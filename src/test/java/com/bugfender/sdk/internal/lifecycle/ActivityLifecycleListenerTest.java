/*
 * Registers ActivityLifecycleListener on the Robolectric application with a RecordingSink, so each
 * logged line lands in sink.lines with the prefix "log::". The @Before registers the listener
 * before creating the activity, which is why the create callback is logged too. It then sets a
 * LinearLayout as the content view. Each test adds its views before starting the activity, drives
 * the lifecycle through the controller and compares the logged lines. A line is the activity name,
 * or a view id followed by the value the interaction produced.
 */
package com.bugfender.sdk.internal.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bugfender.sdk.internal.core.RecordingSink;
import com.bugfender.sdk.internal.system.SdkConfig;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The listener as Bugfender registers it, on an activity with the views it binds. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleListenerTest {

    /**
     * Shared by every activity in a test, because the listener is registered on the application
     * rather than on one activity.
     */
    private final RecordingSink sink = new RecordingSink();
    private ActivityController<Activity> controller;
    private Activity activity;
    private LinearLayout layout;
    private boolean clicked;

    @Before
    public void createActivity() {
        RuntimeEnvironment.getApplication()
                .registerActivityLifecycleCallbacks(new ActivityLifecycleListener(sink, new SdkConfig(), false));
        controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        layout = new LinearLayout(activity);
        activity.setContentView(layout);
    }

    /**
     * Sets id and text and attaches the view to the content layout; returning the same typed view
     * lets tests keep using it as a Button, CheckBox or EditText.
     */
    private <T extends TextView> T add(T view, int id, String text) {
        view.setId(id);
        view.setText(text);
        layout.addView(view);
        return view;
    }

    @Test
    public void lifecycleAndInteractionsAreLoggedAndTheHiddenFieldNameDropsTheAppsListener() {
        Button button = add(new Button(activity), 7, "Go");
        button.setOnClickListener(view -> clicked = true);
        CheckBox check = add(new CheckBox(activity), 8, "On");
        SeekBar seek = new SeekBar(activity);
        seek.setId(9);
        layout.addView(seek);
        Spinner spinner = new Spinner(activity);
        layout.addView(spinner);
        controller.start().resume();
        // One line each for create, start and resume.
        assertEquals(Arrays.asList("log::Activity", "log::Activity", "log::Activity"), sink.lines);

        // Cleared so only interaction lines are compared.
        sink.lines.clear();
        button.performClick();
        check.setChecked(true);
        seek.setProgress(5);
        // The spinner has no id, so it reports View.NO_ID (-1); the test calls the listener the
        // spinner holds directly with position 0, producing "-10".
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        // Id followed by value: 7 and the text "Go", 8 and checked true, 9 and progress 5, -1 and
        // position 0.
        assertEquals(Arrays.asList("log::7Go", "log::8true", "log::95", "log::-10"), sink.lines);
        // The app's own click listener, set before the activity started, is not run by the click.
        assertFalse(clicked);
    }

    @Test
    public void activitiesWithNoContentViewOrASingleViewStart() {
        // A second activity with no content view still starts, adding its create and start lines.
        Robolectric.buildActivity(Activity.class).create().start();
        // The first activity's content is now a lone TextView rather than a ViewGroup, and its
        // start adds the fourth line.
        activity.setContentView(new TextView(activity));
        controller.start();
        assertEquals(Arrays.asList("log::Activity", "log::Activity", "log::Activity", "log::Activity"), sink.lines);
    }

    @Test
    public void typedTextIsLoggedOnceAfterARestartWithPasswordsMasked() {
        EditText plain = add(new EditText(activity), 1, "");
        EditText password = add(new EditText(activity), 2, "");
        // Text and number password variations, plus a password transformation on an otherwise
        // plain field, all end up masked.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        EditText pin = add(new EditText(activity), 3, "");
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        EditText hidden = add(new EditText(activity), 4, "");
        hidden.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Stopping and starting again must not bind the fields a second time; each text change
        // below yields exactly one line.
        controller.start().stop().start();

        sink.lines.clear();
        plain.setText("abc");
        password.setText("abc");
        pin.setText("12");
        hidden.setText("abc");
        // Masking keeps the length: "abc" becomes "***" and "12" becomes "**".
        assertEquals(Arrays.asList("log::1abc", "log::2***", "log::3**", "log::4***"), sink.lines);
    }
}
