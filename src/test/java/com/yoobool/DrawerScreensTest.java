package com.yoobool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.teldadex.proxy.free.vpn.dailyvpn.activity.DailyAboutUsActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.DailySettingsActivity;
import com.teldadex.proxy.free.vpn.dailyvpn.activity.DailyShareActivity;
import com.yoobool.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrawerScreensTest {

    @Test
    public void settingsShowsAppNameAndOpensAbout() {
        DailySettingsActivity settings = Robolectric.buildActivity(DailySettingsActivity.class).setup().get();
        assertEquals("VPN Client", ((TextView) settings.findViewById(R.id.settings_app_name)).getText().toString());
        settings.findViewById(R.id.about).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DailyAboutUsActivity.class.getName(), next.getComponent().getClassName());

        DailyAboutUsActivity about = Robolectric.buildActivity(DailyAboutUsActivity.class, next).setup().get();
        assertEquals("VPN Client", ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void shareOffersTheShareTextThroughTheShareSheet() {
        DailyShareActivity share = Robolectric.buildActivity(DailyShareActivity.class).setup().get();
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("I use VPN Client") && text.endsWith("id=" + share.getPackageName()));
    }
}
