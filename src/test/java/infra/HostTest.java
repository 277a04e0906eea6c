package infra;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import com.flashsocket.vpn.wine.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostTest {
    @Test
    public void resources() {
        Application ctx = RuntimeEnvironment.getApplication();
        assertEquals("VPN Client", ctx.getString(R.string.app_name));
        assertEquals("VPN Client", ctx.getString(2131820572));
        assertEquals("abc", app.ads2.AesCrypto.decrypt(app.ads2.AesCrypto.encrypt("abc", "0123456789abcdef", "0123456789abcdef"), "0123456789abcdef", "0123456789abcdef"));
    }
}
