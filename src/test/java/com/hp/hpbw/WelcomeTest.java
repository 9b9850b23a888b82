/*
 * Checks that Welcome, with no user stored for the device, starts Login_Sign.
 */
package com.hp.hpbw;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeTest extends AppTest {

    @Test
    public void unknownDeviceGoesToSignIn() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals(Login_Sign.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }
}
