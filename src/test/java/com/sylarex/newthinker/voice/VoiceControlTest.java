package com.sylarex.newthinker.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.queeclink.home.R;
import com.sylarex.newthinker.been.VoiceControlMessageBean;
import com.sylarex.newthinker.camera.MediaTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 88: a spoken command shows in the chat and is sent on; an unreachable command server is answered with the failure reply. */
@RunWith(RobolectricTestRunner.class)
public class VoiceControlTest extends MediaTestBase {

    @Before
    public void setUp() {
        signInWithHome();
        System.setProperty("baidu.speech.text", "turn on the light");
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.speech.text");
    }

    @Test
    public void spokenCommandIsShownAndAnswered() throws Exception {
        VoiceControlActivity voice = Robolectric.buildActivity(VoiceControlActivity.class).setup().get();
        voice.findViewById(R.id.voice_ripple_view).performClick();
        idleFor(500);
        List messages = VoiceControlActivity.getChatMessages(voice);
        for (int i = 0; i < 100 && messages.size() < 3; i++) {
            Thread.sleep(100);
            idle();
        }
        VoiceControlMessageBean said = (VoiceControlMessageBean) messages.get(1);
        assertEquals(1, said.type);
        assertEquals("\"turn on the light\"", said.message);
        VoiceControlMessageBean reply = (VoiceControlMessageBean) messages.get(2);
        assertEquals(2, reply.type);
        assertEquals(voice.getString(R.string.text_voice_control_faild), reply.message);
    }
}
