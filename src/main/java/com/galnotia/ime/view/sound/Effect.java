/*
 * Plays key-press sounds and vibration for the keyboard. reset reads the skin and preferences,
 * frees the old SoundPool, then resetVolume builds a new pool with a load listener and
 * resetSoundId picks the key sound and starts loading it. Loads finish asynchronously, so
 * loadSoundNew files each pending sample id in loadingNames, and the listener moves it into
 * soundPoolMap, where playSoundNew finds the sample for currentVoiceName. playSound can first
 * switch to a per-key skin sound, playVoiceFromDiy loads and plays a single resource sample, and
 * vibrate uses the settings prepared by resetVibrate.
 */
package com.galnotia.ime.view.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import app.util.TextUtilKt;
import skin.SkinManager;
import app.util2.PrefUtils;

import com.galnotia.ime.Const;
import com.galnotia.ime.R;

import java.io.File;
import java.util.HashMap;

public class Effect {

    private final Context context;
    private SoundPool soundPool;
    /**
     * Vibration length in milliseconds; zero or less turns key vibration off.
     */
    private int duration = 10;
    private Vibrator vibrator;
    private boolean vibrateOn;
    private long durationLong;
    private VibrationEffect vibrationEffect;
    /**
     * Key sound volume on a 0 to 100 scale, mapped to a SoundPool gain in volumeFloat.
     */
    private int volume = 100;
    private float volumeFloat;
    private boolean soundOn;
    /**
     * 0 and 1 pick a built-in key sound, 2 uses the skin's sounds; other values load nothing.
     */
    private int soundType = 0;
    private boolean currentSkinIsDefault;
    private static final int MAX_VOLUME = 101;
    private boolean isNeedPlay = false;
    /**
     * Name of each finished load, mapped to its sample id; playSoundNew only plays names found
     * here.
     */
    private HashMap<String, Integer> soundPoolMap = new HashMap<>();
    // Sample id of each load still running, with the name it is loaded for.
    private HashMap<Integer, String> loadingNames = new HashMap<>();
    // The last sample playVoiceFromDiy loaded, unloaded when it loads the next one.
    private int diySampleId;
    // resetVolume's listener, which files each loaded key sound under its name.
    private SoundPool.OnLoadCompleteListener keySoundListener;
    private String currentVoiceName;

    /**
     * Does nothing until resetVolume has created the pool, so with sound off no sample is loaded.
     */
    public void resetSoundId() {
        if (soundPool != null) {
            soundType = (Integer) PrefUtils.get("key_sound_name", 0);

            switch (soundType) {
                case 0:
                    loadSoundNew(0, R.raw.key_def, "key_def.ogg");
                    return;
                case 1:
                    loadSoundNew(0, R.raw.key_kuaiban, "key_kuaiban.ogg");
                    return;
                case 2:
                    String currentSkinId = getCurrentSkinId();
                    String soundName = SkinManager.getInstance(context).getVoiceSound("mainKeyBoard");
                    SkinManager skinManager = SkinManager.getInstance(context);

                    String voicesDir = skinManager.getSchemeDir(skinManager.skinScheme) + File.separator + "voices";

                    int rawId = 0;
                    // The two built-in skins ship their sounds as raw resources, still filed under
                    // the skin's sound name; every other skin reads the file from its voices
                    // directory.
                    switch (currentSkinId) {
                        case "default":
                            rawId = R.raw.key_blue;
                            loadSoundNew(0, rawId, soundName);
                            return;
                        case "default2":
                            rawId = R.raw.key_white;
                            loadSoundNew(0, rawId, soundName);
                            return;
                        default:
                            String path = TextUtilKt.concat3Strings(voicesDir, File.separator, soundName);
                            loadSoundNew(1, path, soundName);
                            break;
                    }

                    return;


                default:
                    return;
            }

        }

    }

    public Effect(Context context) {
        this.context = context;
        reset();
    }

    /**
     * type 0 loads a raw resource id, 1 a file path, and 2 a raw resource looked up by the name
     * before its first dot, so "key_a.ogg" becomes the resource key_a. The name becomes the
     * current sound even when its load is skipped because it is already in soundPoolMap.
     */
    private void loadSoundNew(int type, Object soundId, String voiceName) {
        String lastVoiceName = currentVoiceName;
        try {
            currentVoiceName = voiceName;

            if (soundPool != null) {
                if (!soundPoolMap.containsKey(voiceName)) {
                    switch (type) {
                        case 0:
                            loadingNames.put(soundPool.load(context, ((Integer) soundId).intValue(), 1), voiceName);
                            break;
                        case 1:
                            loadingNames.put(soundPool.load((String) soundId, 1), voiceName);
                            break;
                        case 2:
                            String key = ((String) soundId).split("\\.")[0];
                            loadingNames.put(soundPool.load(context, context.getResources().getIdentifier(key, "raw", context.getPackageName()), 1), voiceName);
                            break;
                    }

                }
            }

        } catch (Exception e) {
            // A failed load leaves the previous sound current, so key presses keep playing a sound
            // that exists.
            currentVoiceName = lastVoiceName;

        }

    }

    private void playSoundNew() {
        if (soundOn && soundPool != null && soundPoolMap.containsKey(currentVoiceName)) {
            int soundId = soundPoolMap.get(currentVoiceName);
            // Pauses the pool's playing streams so a fast run of keys does not stack overlapping
            // sounds.
            soundPool.autoPause();

            soundPool.play(soundId, volumeFloat, volumeFloat, 1, 0, 1f);

        }
    }

    public String getCurrentSkinId() {
        return Const.Companion.getSkinScheme();
    }

    /**
     * With skin sounds on, the key's own sound becomes current first. A sample still loading
     * cannot play yet, so isNeedPlay asks the load listener to play it when it arrives.
     */
    public void playSound(String schemeSound) {
        if (soundOn && soundPool != null) {

            if (!TextUtils.isEmpty(schemeSound)) {
                if (soundType == 2) {
                    if (currentSkinIsDefault) {

                        loadSoundNew(2, schemeSound, schemeSound);
                    } else {
                        // Other skins keep their sounds in the scheme's voices directory.
                        SkinManager skinManager = SkinManager.getInstance(context);
                        loadSoundNew(1, TextUtilKt.concat3Strings(skinManager.getSchemeDir(skinManager.skinScheme) + File.separator + "voices", File.separator, schemeSound), schemeSound);
                    }
                    isNeedPlay = true;
                }


            }
            // Plays at once when the current sound is already loaded; otherwise nothing plays
            // here.
            playSoundNew();
        }
    }

    /*皮肤播放声音*/
    public void playVoiceFromDiy(int voiceNumber, float volume) {

        // A voiceNumber of 0 means no sound; any other value is used as a raw resource id.
        if (voiceNumber == 0) {
            return;
        }
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(36)
                    .setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build()).build();

        }

        // Log curve over 0 to 100: 100 gives 1 - log(1)/log(101) = 1, 50 gives about 0.148 and 0
        // gives 0, so low settings fall off steeply.
        float volumeFloat = (float) (1.0d - (Math.log(MAX_VOLUME - volume) / Math.log(MAX_VOLUME)));

        // A pool has one load listener, so this replaces the one from resetVolume. It plays its
        // own sample and hands any other load on to that listener, which records it in
        // soundPoolMap.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int sampleId) {
                // The listener's second argument is the loaded sample id and the third its load
                // status, both passed on unchanged.
                if (soundId != diySampleId && keySoundListener != null) {
                    keySoundListener.onLoadComplete(soundPool, soundId, sampleId);
                    return;
                }
                soundPool.play(soundId, volumeFloat, volumeFloat, 1, 0, 1f);
            }
        });
        // Unloading the previous sample keeps repeated calls from filling the pool with unused
        // samples.
        if (diySampleId != 0) {
            soundPool.unload(diySampleId);
        }
        diySampleId = soundPool.load(context, voiceNumber, 1);

    }


    /**
     * Sample ids belong to the released pool, so every id map and diySampleId is cleared with it.
     */
    public void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundPoolMap.clear();
        loadingNames.clear();
        diySampleId = 0;

    }

    public void reset() {
        currentSkinIsDefault = SkinManager.getInstance(context).isDefaultSkin();
        soundType = (Integer) PrefUtils.get("key_sound_name", 0);
        resetVibrate();
        // Releasing first leaves soundPool null, which makes resetVolume build a fresh pool and
        // register its listener before reloading.
        releaseSoundPool();
        resetVolume();

    }

    public void resetVibrate() {
        duration = Const.Companion.getKeyVibrateDuration();  //按键震动时长
        durationLong = duration;
        // On API 26 and above the one-shot effect is built once here, not on every key press.
        vibrateOn = duration > 0;

        if (vibrator == null) {
            vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        }
        if (vibrateOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrationEffect = VibrationEffect.createOneShot(durationLong, VibrationEffect.DEFAULT_AMPLITUDE);
        }
    }

    public void resetVolume() {
        volume = Const.Companion.getKeySoundVolume();

        // Same curve as in playVoiceFromDiy; a volume of 0 gives 0, which turns sound off.
        volumeFloat = (float) (1.0d - (Math.log(MAX_VOLUME - volume) / Math.log(MAX_VOLUME)));
        soundOn = volumeFloat > 0.0f;


        if (soundOn) {
            // Only a newly built pool gets keySoundListener, so a pool that already exists keeps
            // its current listener.
            if (soundPool == null) {
                soundPool = new SoundPool.Builder().setMaxStreams(36)
                        .setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build()).build();

                soundPool.setOnLoadCompleteListener(keySoundListener = new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // The sample id is filed under the name it was loaded for, and a pending
                        // play waits for the current name's sample.
                        String voiceName = loadingNames.remove(sampleId);
                        soundPoolMap.put(voiceName, sampleId);
                        if (isNeedPlay && TextUtils.equals(voiceName, currentVoiceName)) {
                            playSoundNew();
                            isNeedPlay = false;
                        }
                    }
                });
            }
            // Called only when sound is on, so turning the volume to 0 stops new loads.
            resetSoundId();

        }


    }

    public void vibrate() {
        vibrate(false);

    }

    /**
     * isConst forces a fixed 50 ms pulse even when the user's vibration is off; otherwise the
     * user's duration is used only while vibrateOn.
     */
    public void vibrate(boolean isConst) {
        if (isConst) {
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(50);
                }
            }
        } else if (vibrateOn) {
            if (vibrator != null) {
                // Below API 26, or when no effect was built, the duration overload is used
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrationEffect != null) {
                    vibrator.vibrate(vibrationEffect);
                } else {
                    vibrator.vibrate(durationLong);
                }
            }
        }
    }
}
