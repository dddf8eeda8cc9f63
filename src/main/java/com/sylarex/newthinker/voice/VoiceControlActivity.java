/*
 * Runs a voice-command chat screen: tapping the ripple button starts speech capture, either
 * through the platform speech-recognition activity or through the SDK RecognitionEngine, whose
 * callbacks feed recognized text into a chat list shown in a RecyclerView. Final text goes to
 * queryOrder, which sends it with the current home id and a language code through
 * VoiceControlSender, then speaks the reply and appends it to the chat. Replies are spoken by the
 * platform TextToSpeech when the network is up and it accepted the chosen locale; otherwise the
 * SDK synthesizer speaks them. The fields languageType, awaitingInput and speaking are shared by
 * the click handler, the recognizer callbacks and the reply path. onCreate must decide the
 * recognizer choice before building the ripple view and load the language before creating the
 * recognizer.
 */
package com.sylarex.newthinker.voice;

import tts.TtsConfig;
import tts.TtsEngine;
import tts.TtsListener;
import tts.TtsSynthesizer;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fetch.VoiceControlSender;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.sylarex.newthinker.adapter.VoiceControlAdapter;
import com.sylarex.newthinker.adapter.VoiceTipsFragmentAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.VoiceControlMessageBean;
import com.sylarex.newthinker.been.VoiceControlOrderBean;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.Rate;
import com.sylarex.newthinker.renderer.Renderer;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.VoiceControlUtil;
import com.sylarex.newthinker.view.VoiceRippleView;
import com.sylarex.newthinker.voice.baidu.RecogResult;
import com.sylarex.newthinker.voice.baidu.RecognitionEngine;
import com.sylarex.newthinker.voice.baidu.RecognitionListener;
import com.gl.CompanyType;
import com.gl.LanguageType;
import com.queeclink.home.R;

import recording.RecordingListener;

import ring.RecordProgressRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements RecognitionCallback so the RecognitionListener built in initRecognizer can deliver
 * partial results, final results, volume, end-of-speech and errors back to this activity.
 */
public class VoiceControlActivity extends BaseActivity implements RecognitionListener.RecognitionCallback {

    @Override
    public void initView() {
    }

    private VoiceControlAdapter chatAdapter;
    private RecyclerView chatRecycler,tipRecycler;
    private VoiceRippleView rippleView;
    private Renderer renderer;

    protected TtsSynthesizer synthesizer;
    protected RecognitionEngine recognizer;

    private LanguageType languageType;
    private RelativeLayout titleBar;
    private ImageView closeButton,settingButton;

    /**
     * Set to true by speakText and to false by stopSpeaking; the click handler and startListening
     * read it to cut off speech 100 ms after listening begins.
     */
    private boolean speaking = false;
    /**
     * Set to true when recording starts. The first partial or final result, or the system
     * recognizer's result, consumes it by appending a new user bubble; later results overwrite
     * that bubble instead of adding more.
     */
    private boolean awaitingInput = false;
    private VoiceTipsFragmentAdapter tipsAdapter;
    /**
     * Read from the LANGUAGE_FIRST_SET preference, defaulting to true, so the language follows the
     * system until the user picks one in settings.
     */
    private boolean useSystemLanguage = true;
    /**
     * Decided in onCreate from platform support; launchSystemRecognizer sets it back to false if
     * no recognizer activity can be started, so later taps use the SDK engine.
     */
    private boolean useSystemRecognizer = false;
    /**
     * Set to true from the TextToSpeech init callback once setLanguage succeeds, and cleared in
     * onResume when the language changes; while false, speakText uses the SDK synthesizer.
     */
    private boolean ttsReady = false;
    /**
     * These credentials and the mode are passed into TtsConfig in initSynthesizer.
     */
    protected String appId = "YOUR_APP_ID";
    protected String apiKey = "YOUR_API_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";
    protected TtsMode ttsMode = TtsMode.ONLINE;
    private TextToSpeech tts =null;
    /**
     * Filled by initRecognizer, has its pid refreshed in onResume, and is handed to the engine on
     * every start().
     */
    protected Map recogParams = new HashMap<>();

    /**
     * Shared with chatAdapter, which renders it; entries are VoiceControlMessageBean, type 1 for
     * recognized user text and type 2 for replies or prompts.
     */
    private List chatMessages=new ArrayList();
    /**
     * Shared with tipsAdapter; bindDatas refills it with the list from buildTipList.
     */
    private List tipMessages=new ArrayList();


    /**
     * Stroke paint for the progress ring; when the system recognizer is used the color is
     * transparent, so the ring is drawn but not seen. The width of 20 matches the
     * setStrokeWidth(20) applied to the renderer later.
     */
    private Paint createStrokePaint() {
        Paint paint = new Paint();
        int color = ContextCompat.getColor(this, useSystemRecognizer ? android.R.color.transparent : R.color.colorAccent);
        paint.setColor(color);
        paint.setStrokeWidth(20);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    private Paint createFillPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private Paint createTranslucentPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Keeps the RGB bits of the white resource and forces the alpha to 0x40, so a resource
        // value of 0xFFFFFFFF becomes 0x40FFFFFF, about 25% opaque white.
        paint.setColor(0x40000000 | (ContextCompat.getColor(this,     R.color.white)  & 0xFFFFFF));
        paint.setAntiAlias(true);
        return paint;
    }

    private Paint createWhitePaint() {
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(this, R.color.white));
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * The title entry stays unquoted, while the five example phrases are wrapped in double quotes
     * so they read as sample utterances.
     */
    private List buildTipList() {
        List tipList= new ArrayList<>();
        tipList.add(context.getString(R.string.text_voice_tip_title));
        tipList.add("\""+context.getString(R.string.text_voice_tip1)+"\"");
        tipList.add("\""+context.getString(R.string.text_voice_tip2)+"\"");
        tipList.add("\""+context.getString(R.string.text_voice_tip3)+"\"");
        tipList.add("\""+context.getString(R.string.text_voice_tip4)+"\"");
        tipList.add("\""+context.getString(R.string.text_voice_tip5)+"\"");
        return tipList;
    }

    //******************语音控制设备接口调用

    private void queryOrder(final String order) {
        // The sender calls back with either the literal string "Fail" or a JSON reply. The
        // callback hops to the UI thread because it touches views and the chat list. In both
        // branches the reply text is spoken, appended as a type 2 message and scrolled into view.
        Log.e("VoiceControlActivity", "handleOrder: -------------------> " );
        VoiceControlSender sender= new VoiceControlSender(new VoiceControlSender.VoiceControlCallback() {
            @Override
            public void onVoiceResult(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("PushHistryFragment", " result:"+result);
                        if (result.equals("Fail")){
                            String reply=context.getString(R.string.text_voice_control_faild);
                            // Failure text is converted to traditional script when that language
                            // is active, so the spoken and shown reply matches the user's script.
                            if (getLanguageType(VoiceControlActivity.this)== LanguageType.TRADITIONAL_CHINESE) reply= VoiceControlUtil.toTraditionalChinese(reply);
                            speakReply(VoiceControlActivity.this, reply);
                            getChatMessages(VoiceControlActivity.this).add(new VoiceControlMessageBean(2, reply));
                            getChatAdapter(VoiceControlActivity.this).notifyDataSetChanged();
                            getChatRecycler(VoiceControlActivity.this).scrollToPosition(getChatAdapter(VoiceControlActivity.this).getItemCount() - 1);
                        }else {
                            String reply;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Log.e("PushHistryFragment", " result:" + result);
                                // The reply must carry a "txt" field; if it is missing or the
                                // result is not JSON, the failure text is spoken and added instead.
                                reply = jsonObject.getString("txt");
                            } catch (Exception e){
                                e.printStackTrace();
                                reply=context.getString(R.string.text_voice_control_faild);
                            }
                            if (getLanguageType(VoiceControlActivity.this) == LanguageType.TRADITIONAL_CHINESE)
                                reply = VoiceControlUtil.toTraditionalChinese(reply);
                            speakReply(VoiceControlActivity.this, reply);
                            getChatMessages(VoiceControlActivity.this).add(new VoiceControlMessageBean(2, reply));
                            getChatAdapter(VoiceControlActivity.this).notifyDataSetChanged();
                            getChatRecycler(VoiceControlActivity.this).scrollToPosition(getChatAdapter(VoiceControlActivity.this).getItemCount() - 1);
                        }
                    }
                });
            }
        });
        // Only ENGLISH sends "EN"; both simplified and traditional Chinese send "CN", because
        // traditional text is converted on display only.
        if (languageType== LanguageType.ENGLISH){
            // Requires GlobalData.currentHome to be set before any command is sent.
            sender.sendOrder(new VoiceControlOrderBean(order, GlobalData.currentHome.mHomeId, "EN"));
        }else {
            sender.sendOrder(new VoiceControlOrderBean(order, GlobalData.currentHome.mHomeId, "CN"));
        }
    }
//**********************************init

    private void initTts() {
        // Shuts down any earlier engine before creating a new one, so two engines never hold the
        // speech service at the same time.
        if (tts != null){
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        // Initialization is asynchronous, so ttsReady stays false, and speakText falls back to the
        // SDK synthesizer, until onInit succeeds.
        tts= new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                int result=-1;
                if (status == TextToSpeech.SUCCESS) {
                    switch (getLanguageType(VoiceControlActivity.this)){
                        case SIMPLIFIED_CHINESE:
                            result = getTts(VoiceControlActivity.this).setLanguage(Locale.CHINESE);
                            break;
                        case TRADITIONAL_CHINESE:
                            result = getTts(VoiceControlActivity.this).setLanguage(Locale.TAIWAN);
                            break;
                        default:
                            result = getTts(VoiceControlActivity.this).setLanguage(Locale.US);
                            break;
                    }
                    // If setLanguage reports missing data or no support for the locale, ttsReady
                    // stays false and every reply goes through the SDK synthesizer.
                    if (!(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                        setTtsReady(VoiceControlActivity.this, true);
                    }
                }
            }
        });
    }

    /**
     * Called from both onCreate and onResume, so a language picked on the settings screen takes
     * effect on return.
     */
    private void loadLanguageSetting() {
        useSystemLanguage = SharePrefUtil.getBoolean(context, "LANGUAGE_FIRST_SET", true);
        Log.e("VoiceControlActivity", " isUseSystemDefaultLanguage:::"+ useSystemLanguage);
        if (useSystemLanguage) {
            languageType= VoiceControlUtil.getSystemLanguageType();
        }else {
            //获取应用中语言
            switch (SharePrefUtil.getInt(context,"LANGUAGE_TYPE",0)){
                case 0:
                    languageType=LanguageType.SIMPLIFIED_CHINESE;
                    break;
                case 1:
                    languageType=LanguageType.TRADITIONAL_CHINESE;
                    break;
                default:
                    languageType=LanguageType.ENGLISH;
                    break;
            }
        }
        Log.e("VoiceControlActivity", " isUseSystemDefaultLanguage:::"+ useSystemLanguage+" languageType:"+languageType);
    }

    /**
     * Asks only for permissions not yet granted, and skips the request entirely when the list is
     * empty; request code 123 gets no special handling in onRequestPermissionsResult.
     */
    private void requestPermissions() {
        String[] PERMISSIONS = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE
        };
        ArrayList toApplyList = new ArrayList ();

        for (String perm : PERMISSIONS) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        // The array is sized to the list, so toArray fills and returns this same array.
        String [] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, (String []) toApplyList.toArray(tmpList), 123);
        }
    }

    /**
     * tipRecycler must already be assigned, as onCreate does, while chatRecycler is looked up
     * here; both adapters hold the activity's lists directly, so later edits to those lists only
     * need a notify call.
     */
    private void initRecyclerViews() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);

        chatRecycler=(RecyclerView) findViewById(R.id.recyclerview);
        chatAdapter=new VoiceControlAdapter(this,chatMessages);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        chatRecycler.setLayoutManager(layoutManager);
        chatRecycler.setHasFixedSize(true);
        chatRecycler.setAdapter(chatAdapter);

        tipRecycler.setLayoutManager(new LinearLayoutManager(context));
        tipRecycler.setHasFixedSize(true);
        tipRecycler.setLayoutAnimation(controller);
        tipsAdapter = new VoiceTipsFragmentAdapter( context,tipMessages);
        tipRecycler.setAdapter(tipsAdapter);
        tipRecycler.setVisibility(View.VISIBLE);
    }

    private void initRippleView() {
        // The ripple view reports recording start and stop. Start launches whichever recognizer is
        // active and sets awaitingInput so the next result opens a new user bubble. Stop only
        // halts the SDK engine, because the system recognizer runs in its own activity.
        rippleView.setRecordingListener(new RecordingListener() {
            @Override
            public void onRecordingStarted() {
                Log.e("VoiceControlActivity", "onRecordingStarted()");
                if (isUseSystemRecognizer(VoiceControlActivity.this)) {
                    triggerSystemRecognizer(VoiceControlActivity.this);
                } else {
                    start();
                }
                setAwaitingInput(VoiceControlActivity.this, true);
            }

            @Override
            public void onRecordingStopped() {
                Log.e("VoiceControlActivity", "onRecordingStopped()");
                if (!isUseSystemRecognizer(VoiceControlActivity.this)) {
                    triggerStopRecognizer(VoiceControlActivity.this);
                }
            }
        });

        rippleView.setRippleSampleRate(Rate.LOW);
        rippleView.setRippleDecayRate(Rate.HIGH);
        rippleView.setBackgroundRippleRatio(1.4);
        rippleView.setRecordDrawable(
                ContextCompat.getDrawable(context, R.drawable.icon_voice_record),
                ContextCompat.getDrawable(context, 2131232323));
        rippleView.setIconSize(60);
        rippleView.setBackgroundRippleRatio(1.2);

        // A tap while recording stops listening. Otherwise the tips are swapped for the chat, a
        // language-specific greeting is added once when the chat is empty, any ongoing speech is
        // stopped after 100 ms, and listening begins.
        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getRippleView(VoiceControlActivity.this).isRecording()) {
                    triggerStopListening(VoiceControlActivity.this);
                } else {
                    getTipRecycler(VoiceControlActivity.this).setVisibility(View.GONE);
                    getChatRecycler(VoiceControlActivity.this).setVisibility(View.VISIBLE);
                    // The greeting is added only while the chat list is empty, so it appears once
                    // per activity instance.
                    if (getChatMessages(VoiceControlActivity.this).size() == 0) {
                        switch (VoiceControlActivity.getLanguageType(VoiceControlActivity.this)) {
                            case SIMPLIFIED_CHINESE:
                                    getChatMessages(VoiceControlActivity.this).add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_zh_CN)));
                                break;
                            case TRADITIONAL_CHINESE:
                                getChatMessages(VoiceControlActivity.this).add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_zh_HK)));
                                break;

                            case ENGLISH:
                                getChatMessages(VoiceControlActivity.this).add(new VoiceControlMessageBean(2,context.getString(R.string.text_voice_tip_EN)));
                                break;
                        }
                        getChatAdapter(VoiceControlActivity.this).notifyDataSetChanged();
                    }

                    if (isSpeaking(VoiceControlActivity.this)) {
                        // The stop is delayed by 100 ms; startListening posts the same delayed
                        // stop while speaking is still true.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                triggerStopSpeaking(VoiceControlActivity.this);
                            }
                        }, 100L);
                    }
                    triggerListening(VoiceControlActivity.this);
                }
            }
        });

        // The four paints are passed in this order: white, translucent white, white fill, then the
        // accent stroke built above.
        renderer = new RecordProgressRenderer(
                createWhitePaint(), createTranslucentPaint(), createFillPaint(), createStrokePaint(),
                10000, 0);
        if (renderer instanceof RecordProgressRenderer) {
            ((RecordProgressRenderer) renderer).setStrokeWidth(20);
        }
        rippleView.setRenderer(renderer);
    }

    /**
     * Close finishes the activity. Settings first stores the current language's ordinal when the
     * system language is in use, then opens the language screen; its result is not read in
     * onActivityResult, and onResume reloads the stored choice instead.
     */
    @Override
    public void onClick(View view) {
   switch (view.getId()){
       case R.id.close_btn:
           finish();
        break;
       case R.id.setting_btn:
           if (useSystemLanguage)SharePrefUtil.putInt(context,"LANGUAGE_TYPE",languageType.ordinal());
           startActivityForResult(new Intent(context, VoiceLanguageSetAty.class), 10);
        break;
   }
    }

    /**
     * Handles text from the system recognizer. The original text is sent as the command, while the
     * display copy may be converted to traditional script. A user bubble is appended only if
     * awaitingInput is still set from the current recording.
     */
    private void handleRecognizedText(final String text) {
        if (rippleView.isRecording()) {
            rippleView.stopRecording();
        }

        queryOrder(text);
        String orderStr=text;
        if (languageType== LanguageType.TRADITIONAL_CHINESE)orderStr= VoiceControlUtil.toTraditionalChinese(text);
        Log.e("VoiceControlActivity", "onResult: "+orderStr );
        if (awaitingInput) {
            chatMessages.add(new VoiceControlMessageBean(1, "\"" + orderStr + "\""));
            awaitingInput = false;
        }
        chatAdapter.notifyDataSetChanged();
        chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10011 is the request code used in launchSystemRecognizer; the first entry is the top
        // candidate out of at most five.
        if (requestCode == 10011 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> speech = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (speech.size() > 0) {
                handleRecognizedText(speech.get(0));
            }
        }
    }

    /**
     * Rebuilds the tip list from string resources and shows it in place of the chat, replaying the
     * entry animation.
     */
    public void bindDatas() {
        Log.e("VoiceControlActivity", "bindDatas: " );
       tipMessages.clear();
       tipMessages.addAll(buildTipList());

       tipRecycler.setVisibility(View.VISIBLE);
       chatRecycler.setVisibility(View.GONE);
       runLayoutAnimation(tipRecycler);
    }

    /**
     * Setting the controller, notifying the adapter and then scheduling the animation makes
     * existing items animate in again, not only newly bound ones.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        Log.e("VoiceControlActivity", "runLayoutAnimation: " );
        final Context context = recyclerView.getContext();

        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    //------------------------语音合成

    private void speakText(String text) {
        // The platform engine queues with QUEUE_ADD, so a new reply plays after any current one.
        // When offline or not ready, the SDK synthesizer speaks instead, and a nonzero return code
        // is posted through reportTtsError.
        speaking = true;

        if(NetWortUtil.isNetworkConnected(context)&&ttsReady){
            tts.speak(text, TextToSpeech.QUEUE_ADD, null);
        }else {
            reportTtsError(synthesizer.speak(text), "speak");
        }
    }

    private void launchSystemRecognizer() {
        // The recognizer locale follows languageType, with English for anything other than the two
        // Chinese variants. Up to five candidates are requested, and the result returns through
        // onActivityResult with code 10011.
        String prompt = context.getResources().getString(R.string.text_voice_prompt);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        switch (languageType){
            case SIMPLIFIED_CHINESE:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.SIMPLIFIED_CHINESE.toString());
                break;
            case TRADITIONAL_CHINESE:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,Locale.TAIWAN.toString());
                break;
            default:
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.US.toString());
                break;
        }
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        try {
            startActivityForResult(intent, 10011);
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the intent, the switch to the SDK engine lasts for this
            // activity instance and recognition starts at once.
            useSystemRecognizer = false;
            start();
        }
    }

    /**
     * Starting the ripple recording fires onRecordingStarted, which actually starts the chosen
     * recognizer.
     */
    private void startListening() {
        rippleView.startRecording();

        if (speaking) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    triggerStopSpeaking(VoiceControlActivity.this);
                }
            }, 100L);
        }
    }

    private void stopListening() {
        // Stopping the ripple fires onRecordingStopped, which already stops the SDK engine, so the
        // engine's stop can run twice here.
        rippleView.stopRecording();

        if (!useSystemRecognizer) {
            stopRecognizer();
        }
    }

    /**
     * Clears the speaking flag, stops the platform TextToSpeech if present and calls stop on the
     * SDK synthesizer, posting any nonzero return code.
     */
    private void stopSpeaking() {
        speaking = false;
        if (tts != null) {
            tts.stop();
        }

        reportTtsError(synthesizer.stop(), "stop");
    }

    /**
     * Values are passed as strings, as the SDK parameter map expects; the mix mode constant
     * selects the SDK's high-speed synthesis mode.
     */
    protected Map buildSynthesizerParams() {
        Map params = new HashMap();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "5");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE);

        return params;
    }

    //***************************************init baidu yuyin recognizer
    protected void initRecognizer() {
        // The listener receives the activity's handler and this activity as its callback target.
        // The engine reads recogParams on each start() call, so later edits to the map apply to
        // the next recording.
        RecognitionListener recoListener = new RecognitionListener(handler, this);
        recognizer = new RecognitionEngine(this, recoListener);
        recogParams.put("vad", "dnn");
        recogParams.put("decoder", 0);
        recogParams.put("vad.endpoint-timeout", 2000);
        recogParams.put("accept-audio-volume", true);
        recogParams.put("sound_start", R.raw.bdspeech_recognition_start);
        recogParams.put("sound_end", R.raw.bdspeech_speech_end);
        recogParams.put("sound_success", R.raw.bdspeech_recognition_success);
        recogParams.put("sound_error", R.raw.bdspeech_recognition_error);
        recogParams.put("sound_cancel", R.raw.bdspeech_recognition_cancel);

        // Both Chinese variants share pid 1536 and every other language uses 1737; onResume
        // applies the same rule again after a language change.
        if (languageType == LanguageType.SIMPLIFIED_CHINESE||languageType== LanguageType.TRADITIONAL_CHINESE) {
            recogParams.put("pid", 1536);
        } else{
            recogParams.put("pid", 1737);
        }
    }

    protected void start() {
        recognizer.start(recogParams);
    }

    private void stopRecognizer() {
        recognizer.stop();
    }

    @Override
    public void onResult(String message) {
        if (rippleView.isRecording()) {
            rippleView.stopRecording();
        }

        queryOrder(message);
        String orderStr=message;
        if (languageType== LanguageType.TRADITIONAL_CHINESE)orderStr= VoiceControlUtil.toTraditionalChinese(message);
        Log.e("VoiceControlActivity", "onResult: "+orderStr );
        if (awaitingInput) {
            chatMessages.add(new VoiceControlMessageBean(1, "\"" + orderStr + "\""));
            awaitingInput = false;
        } else {
            ((VoiceControlMessageBean) chatMessages.get(chatMessages.size() - 1)).setMessage("\"" + orderStr + "\"");
        }
        chatAdapter.notifyDataSetChanged();
        chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    @Override
    public void onSpeechEnd() {
        if (rippleView.isRecording()) {
            rippleView.stopRecording();
        }
        Log.e("VoiceControlActivity", "onEnd: " );
    }

    @Override
    public void onVolumeChanged(int percent, int ampl) {
        Log.e("VoiceControlActivity", "volumePercent  = " + percent+" ; volume = " + ampl);
        if (rippleView.isRecording()) {
            rippleView.setVolume(ampl);
        }
    }

    @Override
    public void onPartialResult(String text) {
        Log.e("VoiceControlActivity", "onPartialResult: "+text );
        if (languageType== LanguageType.TRADITIONAL_CHINESE)text= VoiceControlUtil.toTraditionalChinese(text);
        if (awaitingInput) {
            chatMessages.add(new VoiceControlMessageBean(1, "\"" + text + "\""));

            awaitingInput = false;
        } else {
            ((VoiceControlMessageBean) chatMessages.get(chatMessages.size() - 1)).setMessage("\"" + text + "\"");
        }
        chatAdapter.notifyDataSetChanged();
        chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    @Override
    public void onRecognitionError(int error, int subErrorCode, String descMessage, String
            originalMessage, RecogResult
                                           result) {
        Log.e("VoiceControlActivity", "onError: " );
        if (rippleView.isRecording()) {
            rippleView.stopRecording();
        }
        if (error == 3) {
            if (subErrorCode == 3101 || subErrorCode == 3102) {
                switch (languageType){
                    case SIMPLIFIED_CHINESE:
                        chatMessages.add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_error3101_zh_CN)));
                        break;
                    case TRADITIONAL_CHINESE:
                        chatMessages.add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_error3101_zh_HK)));
                        break;
                    case ENGLISH:
                        chatMessages.add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_error3101_EN)));
                        break;
                }
            } else {
                switch (languageType){
                    case SIMPLIFIED_CHINESE:
                        chatMessages.add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_error3_zh_CN)));
                        break;
                    case TRADITIONAL_CHINESE:
                        chatMessages.add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_error3_zh_HK)));
                        break;
                    case ENGLISH:
                        chatMessages.add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_error3_EN)));
                        break;
                }
            }

            // Speaks the message just appended, read back from the end of the list.
            speakReply(VoiceControlActivity.this,((VoiceControlMessageBean) chatMessages.get(chatMessages.size()-1)).message);


            chatAdapter.notifyDataSetChanged();
            chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
        } else if (error == 7) {
            switch (languageType){
                case SIMPLIFIED_CHINESE:
                    chatMessages.add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_error7_zh_CN)));
                    break;
                case TRADITIONAL_CHINESE:
                    chatMessages.add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_error7_zh_HK)));
                    break;
                case ENGLISH:
                    chatMessages.add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_error7_EN)));
                    break;
            }

            speakReply(VoiceControlActivity.this,((VoiceControlMessageBean) chatMessages.get(chatMessages.size()-1)).message);

            chatAdapter.notifyDataSetChanged();
            chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
        } else {
            switch (languageType){
                case SIMPLIFIED_CHINESE:
                    chatMessages.add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_error_zh_CN)));
                    break;
                case TRADITIONAL_CHINESE:
                    chatMessages.add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_error_zh_HK)));
                    break;
                case ENGLISH:
                    chatMessages.add(new VoiceControlMessageBean(2, context.getString(R.string.text_voice_tip_error_EN)));
                    break;
            }

            speakReply(VoiceControlActivity.this,((VoiceControlMessageBean) chatMessages.get(chatMessages.size()-1)).message);

            chatAdapter.notifyDataSetChanged();
            chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * Logging goes to logcat. The listener and the engine share the activity handler, and the
     * config bundles the credentials, mode and parameter map from buildSynthesizerParams.
     */
    protected void initSynthesizer() {
        LoggerProxy.printable(true); // 日志打印在logcat中
        TtsListener ttsListener = new TtsListener(handler);

        Map params = buildSynthesizerParams();

        TtsConfig config = new TtsConfig(appId, apiKey, secretKey, ttsMode, params, ttsListener);

        synthesizer = new TtsEngine(this, config, handler);
    }

    /**
     * Sends the error text as the message's obj with the default what of 0 to this activity's
     * handler.
     */
    protected void postMessage(String error) {
        Message m = Message.obtain();
        m.obj = error;
        handler.sendMessage(m);
    }

    private void reportTtsError(int value, String method) {
        // A return code of 0 means success; any other value is posted with the code and the method
        // name so the source of the failure is clear.
        if (value != 0) {
            String errContent = "error code :" + value + " method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ";
            postMessage(errContent);
        }
    }

    @Override
    public void messageDeal(Message message) {
        int what = message.what;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_control);
        // Decided before initRippleView because createStrokePaint reads this flag to choose the
        // ring color.
        useSystemRecognizer = VoiceControlUtil.isSystemRecognizerSupported() && VoiceControlUtil.hasSystemRecognizer(context);

        titleBar=(RelativeLayout) findViewById(R.id.title_bar);
        closeButton=(ImageView)findViewById(R.id.close_btn);
        settingButton=(ImageView)findViewById(R.id.setting_btn);
        tipRecycler=(RecyclerView) findViewById(R.id.tip_recyclerview);
        rippleView=(VoiceRippleView)findViewById(R.id.voice_ripple_view);

            initTitleBar(titleBar);
        closeButton.setOnClickListener(this);
        // Hides the language settings button for some OEM company types; for all others it is
        // wired to onClick.
        if (OemUtils.getCompanyType()== CompanyType.QUEECLINK
                ||OemUtils.getCompanyType()== CompanyType.SMARTZ
                ||OemUtils.getCompanyType()==CompanyType.GRATIA){
            settingButton.setVisibility(View.GONE);
        }else {
            settingButton.setOnClickListener(this);
        }

        // The ripple view and lists are set up before the language loads, which works because
        // their listeners read languageType only when events fire. The recognizer comes after
        // loadLanguageSetting because its pid depends on the language, and bindDatas runs last
        // because it needs tipRecycler's adapter.
        initRippleView();
        initRecyclerViews();

        loadLanguageSetting();

        initTts();
        requestPermissions();

        initRecognizer();
        initSynthesizer();

        bindDatas();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LanguageType previousLanguage = languageType;
        loadLanguageSetting();
        if (previousLanguage != languageType) {
            ttsReady = false;
            initTts();
        }
        // Recomputes pid with the same rule as initRecognizer so the next start() uses the
        // reloaded language; the platform TextToSpeech is rebuilt above when the language changed.
        recogParams.put("pid",languageType == LanguageType.SIMPLIFIED_CHINESE ||languageType== LanguageType.TRADITIONAL_CHINESE? 1536 : 1737);
        Log.e("VoiceControlActivity", " languageType:::"+ languageType);
    }

    @Override
    protected void onDestroy() {
        // Releases both SDK engines and shuts down the platform TextToSpeech before the superclass
        // teardown.
        recognizer.release();
        synthesizer.release();
        if (tts != null){
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        Log.i("VoiceControlActivity", "onDestory");
        super.onDestroy();
    }



    /**
     * These static accessors give the anonymous listeners above access to the activity's private
     * state and methods through an explicit instance.
     */
    static VoiceControlAdapter getChatAdapter(VoiceControlActivity activity) {
        return activity.chatAdapter;
    }

    static List getChatMessages(VoiceControlActivity activity) {
        return activity.chatMessages;
    }

    static boolean isUseSystemRecognizer(VoiceControlActivity activity) {
        return activity.useSystemRecognizer;
    }

    static boolean isSpeaking(VoiceControlActivity activity) {
        return activity.speaking;
    }

    static LanguageType getLanguageType(VoiceControlActivity activity) {
        return activity.languageType;
    }

    static TextToSpeech getTts(VoiceControlActivity activity) {
        return activity.tts;
    }

    static RecyclerView getChatRecycler(VoiceControlActivity activity) {
        return activity.chatRecycler;
    }

    static RecyclerView getTipRecycler(VoiceControlActivity activity) {
        return activity.tipRecycler;
    }

    static VoiceRippleView getRippleView(VoiceControlActivity activity) {
        return activity.rippleView;
    }

    static void setAwaitingInput(VoiceControlActivity activity, boolean awaitingInput) {
        activity.awaitingInput = awaitingInput;
    }

    static void setTtsReady(VoiceControlActivity activity, boolean ttsReady) {
        activity.ttsReady = ttsReady;
    }

    /**
     * Sends the text to speakText, which picks the platform engine or the SDK synthesizer.
     */
    static void speakReply(VoiceControlActivity activity, String text) {
        activity.speakText(text);
    }

    static void triggerSystemRecognizer(VoiceControlActivity activity) {
        activity.launchSystemRecognizer();
    }

    static void triggerListening(VoiceControlActivity activity) {
        activity.startListening();
    }

    static void triggerStopRecognizer(VoiceControlActivity activity) {
        activity.stopRecognizer();
    }

    static void triggerStopListening(VoiceControlActivity activity) {
        activity.stopListening();
    }

    static void triggerStopSpeaking(VoiceControlActivity activity) {
        activity.stopSpeaking();
    }
}
