/*
 * Tests the voice control screen end to end. setUp signs in, joins a Wi-Fi plug, and stores in the
 * baidu.speech.text property the phrase the recognizer will hear; tearDown clears that property.
 * speak taps the ripple view and polls until the live chat list reaches a wanted size, while
 * static accessors on VoiceControlActivity give the tests that list and the screen's TextToSpeech.
 * Tests that change GlobalData.companyType restore it to QUEECLINK in a finally block, because the
 * static value would otherwise carry into later tests.
 */
package com.sylarex.newthinker.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;

import com.queeclink.home.R;
import com.sylarex.newthinker.been.VoiceControlMessageBean;
import com.sylarex.newthinker.camera.MediaTestBase;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A spoken command shows in the chat, the cloud switches the device it names and the reply says so. */
@RunWith(RobolectricTestRunner.class)
public class VoiceControlTest extends MediaTestBase {

    /**
     * The plug joined in setUp; its name is part of every phrase spoken and every reply expected.
     */
    private com.gl.DeviceInfo socket;

    @Before
    public void setUp() {
        signInWithHome();
        socket = join(com.gl.SylarexType.PLUG, "PLUG");
        System.setProperty("baidu.speech.text", "turn on the " + socket.mName);
    }

    /** A Wi-Fi device of this kind found nearby joins the home. */
    private com.gl.DeviceInfo join(com.gl.SylarexType type, String name) {
        // The device is first placed nearby, and the md5 returned is what identifies it in the
        // join request.
        String md5 = ((com.gl.sim.SimApi) sdk.api).placeNearby(com.gl.DeviceMainType.SYLAREX, type);
        sdk.deviceHandle.deviceHomeSetReq(GlobalData.currentHome.mHomeId, 0, new com.gl.DiscoverDeviceInfo(
                com.gl.DiscoverType.NO_HOME, com.gl.DeviceMainType.SYLAREX, type.ordinal(), type, name, md5, "127.0.0.1", ""), "", false);
        idle();
        // The new device is read back as the last entry of devices().
        return devices().get(devices().size() - 1);
    }

    /** Taps Speak (the speech stand-in hears baidu.speech.text) and waits until the chat holds this many messages. */
    private void speak(VoiceControlActivity voice, List messages, int count) throws InterruptedException {
        // The first wait is 500 ms of scheduler time. After that, real sleeps of 100 ms with an
        // idle after each give recognition and the reply up to about 10 s to arrive. The loop ends
        // as soon as the list reaches count, and if it never does, the test's later get fails
        // instead.
        voice.findViewById(R.id.voice_ripple_view).performClick();
        idleFor(500);
        for (int i = 0; i < 100 && messages.size() < count; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.speech.text");
    }

    @Test
    public void spokenCommandIsShownAndAnswered() throws Exception {
        VoiceControlActivity voice = Robolectric.buildActivity(VoiceControlActivity.class).setup().get();
        // The list already holds one message before anything is spoken, so the words land at index
        // 1, the reply at 2, and the first speak waits for 3.
        List messages = VoiceControlActivity.getChatMessages(voice);
        speak(voice, messages, 3);
        VoiceControlMessageBean said = (VoiceControlMessageBean) messages.get(1);
        // Type 1 marks the user's words, shown in quotes; type 2 marks the reply.
        assertEquals(1, said.type);
        assertEquals("\"turn on the " + socket.mName + "\"", said.message);
        VoiceControlMessageBean reply = (VoiceControlMessageBean) messages.get(2);
        assertEquals(2, reply.type);
        assertEquals(socket.mName + " is on", reply.message);
        // The command reached the device: the plug's first channel is now on.
        assertTrue(sdk.plugHandle.getPlugState(GlobalData.currentHome.mHomeId, socket.mDeviceId).mPlugOneState);

        // Offline, the socket cannot be turned off, and the reply says it is offline.
        ((com.gl.sim.SimApi) sdk.api).setOnline(GlobalData.currentHome.mHomeId, socket.mDeviceId, false);
        System.setProperty("baidu.speech.text", "turn off the " + socket.mName);
        // Each command adds two messages, so the second one waits for 5 and its reply is at index
        // 4.
        speak(voice, messages, 5);
        assertEquals(2, ((VoiceControlMessageBean) messages.get(4)).type);
        assertEquals(socket.mName + " is offline", ((VoiceControlMessageBean) messages.get(4)).message);

        // "Close" closes a Wi-Fi curtain: its level (the closed part) goes to 100.
        com.gl.DeviceInfo curtain = join(com.gl.SylarexType.WIFI_CURTAIN, "CURTAIN");
        System.setProperty("baidu.speech.text", "close the " + curtain.mName);
        speak(voice, messages, 7);
        assertEquals(curtain.mName + " is off", ((VoiceControlMessageBean) messages.get(6)).message);
        // After "close", the curtain's level is 100.
        assertEquals(100, sdk.singleHandle.getWifiCurtainState(GlobalData.currentHome.mHomeId, curtain.mDeviceId));
    }

    @Test
    public void replyThatIsNotJsonIsAnsweredWithTheFailure() throws Exception {
        // This brand's voice address is one the cloud stand-in does not serve: it answers "not found", no JSON.
        GlobalData.companyType = com.gl.CompanyType.JIA_TIAN_XIA;
        // The controller is kept so that finally can end the activity's lifecycle even when an
        // assertion fails.
        ActivityController<VoiceControlActivity> controller = Robolectric.buildActivity(VoiceControlActivity.class).setup();
        try {
            VoiceControlActivity voice = controller.get();
            List messages = VoiceControlActivity.getChatMessages(voice);
            speak(voice, messages, 3);
            // The reply slot holds the failure text rather than a device answer.
            assertEquals(voice.getString(R.string.text_voice_control_faild), ((VoiceControlMessageBean) messages.get(2)).message);
        } finally {
            GlobalData.companyType = com.gl.CompanyType.QUEECLINK;
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void tapOnSpeakStopsThePhonesSpeech() throws Exception {
        // The phone's own speech engine, ready in English, reads the reply.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ActivityController<VoiceControlActivity> controller = Robolectric.buildActivity(VoiceControlActivity.class).setup();
        try {
            VoiceControlActivity voice = controller.get();
            TextToSpeech tts = VoiceControlActivity.getTts(voice);
            // Calls the init listener the activity registered with SUCCESS, so the screen treats
            // the speech engine as ready.
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            List messages = VoiceControlActivity.getChatMessages(voice);
            speak(voice, messages, 3);
            assertEquals(socket.mName + " is on", shadowOf(tts).getLastSpokenText());
            // Speak again (nothing is heard this time): the phone stops speaking while it listens.
            System.setProperty("baidu.speech.text", "");
            speak(voice, messages, 4);
            assertTrue(shadowOf(tts).isStopped());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void plainPartialResultIsPassedOnAsText() {
        List<String> heard = new ArrayList<>();
        // A dynamic proxy stands in for RecogCallback. It records the argument of onPartialText
        // calls only, and every other method does nothing and returns null.
        com.sylarex.newthinker.voice.baidu.RecogCallback callback = (com.sylarex.newthinker.voice.baidu.RecogCallback)
                java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{com.sylarex.newthinker.voice.baidu.RecogCallback.class}, (proxy, method, args) -> {
                            if (method.getName().equals("onPartialText")) {
                                heard.add((String) args[0]);
                            }
                            return null;
                        });
        // A partial without a best result carries its text in the params alone, with no data buffer.
        new com.sylarex.newthinker.voice.baidu.RecogEventAdapter(callback).onEvent("asr.partial",
                "{\"result_type\":\"partial_result\",\"results_recognition\":[\"turn on\"]}", null, 0, 0);
        assertEquals(java.util.Collections.singletonList("turn on"), heard);
    }

    @Test
    public void closeSpeakAndLanguageButtonsCarryTheirWords() {
        // A build that offers the language settings button.
        GlobalData.companyType = com.gl.CompanyType.SYLAREX;
        org.robolectric.android.controller.ActivityController<VoiceControlActivity> controller =
                Robolectric.buildActivity(VoiceControlActivity.class).setup();
        try {
            // With this company type the screen shows the language settings button, so all three
            // buttons can be checked.
            VoiceControlActivity voice = controller.get();
            assertWordOn(voice.findViewById(R.id.voice_ripple_view), voice.getString(R.string.label_voice_speak));
            assertWordOn(voice.findViewById(R.id.close_btn), voice.getString(R.string.text_close));
            assertWordOn(voice.findViewById(R.id.setting_btn), voice.getString(R.string.text_language_setting));
        } finally {
            GlobalData.companyType = com.gl.CompanyType.QUEECLINK;
            controller.pause().stop().destroy();
        }
    }

    /** A button's word is shown, and lies on the button. */
    private static void assertWordOn(View button, String word) {
        // Searches the button's parent for views whose text matches the word; exactly one must be
        // found, or the word is missing or duplicated.
        ArrayList<View> found = new ArrayList<>();
        ((View) button.getParent()).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(word, 1, found.size());
        int[] b = new int[2];
        int[] w = new int[2];
        // The word's on-screen box must lie inside the button's. For example, a button at x 100
        // with width 200 holds a word at x 120 with width 60, because 120 ≥ 100 and 180 ≤ 300.
        button.getLocationOnScreen(b);
        found.get(0).getLocationOnScreen(w);
        assertTrue(word + " is not on its button", button.isShown() && found.get(0).isShown()
                && w[0] >= b[0] && w[1] >= b[1] && w[0] + found.get(0).getWidth() <= b[0] + button.getWidth()
                && w[1] + found.get(0).getHeight() <= b[1] + button.getHeight());
    }
}
