/*
 * Shows a splash screen that fades in the layout, plays a sound, shrinks the logo and then opens
 * ChatActivity with the chat details it received as intent extras. onCreate reads the extras into
 * fields and schedules two delayed steps on the main thread: the sound pipeline at 1000 ms and the
 * logo scale-down at 1500 ms, whose end triggers sendUserToChatActivity. onStart and onStop
 * bracket the visible period: onStart switches a stored Offline status to Online, and onStop sends
 * Offline on leaving. isUserExitingApplication links them, so onStop reports Offline only when the
 * user leaves without being forwarded.
 */
package com.fenvetia.qfirst;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import c.d.b.s.h;
import c.d.b.s.j;

import c.g.a.AppUtils;
import c.g.a.UserStatusUpdater;

public class SplashActivity extends AppCompatActivity
{
    private RelativeLayout mainRelativeLayout;

    /**
     * Tag handed to every AppUtils and UserStatusUpdater call made here.
     */
    private static String logTagString = "SplashActIXM";

    /**
     * Refilled on every onStart by retrieveUserStatusFromSharedPreferences and only compared
     * against the Offline string.
     */
    private String retrievedUserStatus;

    /**
     * These fields are filled from intent extras by retrievedPassedData and forwarded unchanged to
     * ChatActivity; an extra that never arrives leaves its field null.
     */
    private String messageSenderID, messageSenderUsername;
    private String messageReceiverID, messageReceiverUsername;
    private String usernameToDisplayOnSenderScreen;
    private String previousActivityName;
    private String chatID;

    /**
     * Built in onCreate, which always runs before onStart, so it is set before any status update
     * is sent.
     */
    private h usersRef;

    private SoundPool soundPool;
    private int soundID;
    /**
     * Set by the load callback; lets startSoundPlayingProcess play straight away instead of
     * building a new pool.
     */
    private boolean isLoaded = false;
    private boolean isPlaying = false;
    /**
     * Defaults to true so that leaving this screen by any route other than the forward to
     * ChatActivity sends Offline in onStop.
     */
    private boolean isUserExitingApplication = true;

    /**
     * Time from starting playback to releasing the pool. Releasing stops whatever is still
     * playing, so the clip is heard for at most 1800 ms.
     */
    private long songDurationInMilliSeconds = 1800;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mainRelativeLayout = findViewById(R.id.main_relative_layout);

        // Needed before onStart, which may send a status update through UserStatusUpdater.
        usersRef = j.a().b().q(getString(R.string.FirebaseNodeUsers));

        // The first onStart comes before the fade-in starts and needs the user ID from the extras.
        retrievedPassedData();

        final Animation splashScreenFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_splash);
        final Animation splashScreenScaleDownAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_down_splash);

        final ImageView logo_iv = findViewById(R.id.logo);

        // The fade-in covers the whole layout, and its start re-reads the extras through the
        // listener below.
        mainRelativeLayout.startAnimation(splashScreenFadeInAnimation);

        // Handlers created here post to the main thread. Timeline: sound setup at 1000 ms, logo
        // scale-down at 1500 ms, and navigation when that scale-down ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                startSoundPlayingProcess();
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // The duration of this animation, set in the resource, decides how long after 1500
                // ms the forward to ChatActivity happens.
                logo_iv.startAnimation(splashScreenScaleDownAnimation);
            }
        }, 1500);

        splashScreenFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // Extras are read again when the fade-in starts, well before the scale-down ends,
                // so the forwarded fields are filled by then. Any extra that is absent leaves its
                // field null, and that null is forwarded.
                retrievedPassedData();
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        splashScreenScaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Hides the logo so its scaled-down state is not left showing while ChatActivity
                // starts.
                logo_iv.setVisibility(View.INVISIBLE);
                sendUserToChatActivity(messageSenderID, messageSenderUsername,
                        messageReceiverID, messageReceiverUsername,
                        usernameToDisplayOnSenderScreen, chatID);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on the first start and on every return to this screen, and each time resets the
        // exit flag first.
        startUserStatusValidationProcess();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Skipped after sendUserToChatActivity, because that method clears the exit flag before
        // starting the next activity.
        startUserStatusUpdateProcess();
    }

    private void playSound()
    {
        Runnable playSoundRunnable = new Runnable() {
            @Override
            public void run()
            {
                // Left and right volume 1, priority 0, loop 0 (play once) and rate 1 under the
                // SoundPool API.
                soundPool.play(soundID, 1, 1, 0, 0, 1);
            }
        };

        new Thread(playSoundRunnable).start();

        // The release is posted to the main thread and counts 1800 ms from when playback is
        // requested, not from when it ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // Guards against a pool that is already released, such as one released by
                // stopSound.
                if (soundPool != null)
                {
                    // Release the SoundPool once the sound has finished playing
                    soundPool.release();
                    soundPool = null;
                }
            }
        }, songDurationInMilliSeconds);
    }

    private void stopSound()
    {
        if (soundPool != null)
        {
            // Release the SoundPool
            soundPool.release();
            soundPool = null;
        }
    }

    private void setupSound()
    {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // With one stream, a second play on the same pool stops the sound that is still playing.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes)
                .build();

        /*
         * We don't play a sound immediately. Give the SoundPool a chance
         * to load the sound.
         * */
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
        {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
            {
                isLoaded = true;

                // Playback starts only from this callback, so it never comes before the sample is
                // ready; the load status is not checked.
                playSound();
            }
        });

        // The ID comes back at once, before loading ends, so it is stored in a field for playSound
        // to use later.
        soundID = soundPool.load(this, R.raw.heavy_splash_cut, 1);
    }

    private void startSoundPlayingProcess()
    {
        // On the first call soundPool is still null, so setup runs and playback follows from the
        // load callback. After a release soundPool is null again and a later call would build a
        // new pool.
        if (soundPool != null && isLoaded)
        {
            playSound();
        }
        else
        {
            setupSound();
        }
    }

    private void startUserStatusUpdateProcess()
    {
        // Without a sender ID there is no user whose status could be set.
        if (isUserExitingApplication && messageSenderID != null)
        {
            updateUserStatus(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline));
        }
    }

    private void startUserStatusValidationProcess()
    {
        //Reset the flag to its default value of true
        //If the stored status is Offline, set it to Online
        setIsUserExitingApplicationFlagToTrue();

        retrieveUserStatusFromSharedPreferences();

        // TextUtils.isEmpty covers null as well as "". Only an exact match with the Offline string
        // changes anything; Online or any other value is left as it is.
        if (!TextUtils.isEmpty(retrievedUserStatus) && retrievedUserStatus.equals(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline)))
        {
            updateUserStatus(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOnline));
        }
    }

    private void retrievedPassedData()
    {
        // Each extra is read only when its key is present, so an absent key keeps whatever the
        // field already held. The value is converted with toString, so non-string extras are
        // accepted.
        if (getIntent().hasExtra(getResources().getString(R.string.FirebaseNodeMessagesNodeReceiverID)))
        {
            messageReceiverID = getIntent().getExtras().get(getResources().getString(R.string.FirebaseNodeMessagesNodeReceiverID)).toString();
        }

        if (getIntent().hasExtra(getResources().getString(R.string.FirebaseNodeMessagesNodeReceiverUsername)))
        {
            messageReceiverUsername = getIntent().getExtras().get(getResources().getString(R.string.FirebaseNodeMessagesNodeReceiverUsername)).toString();
        }

        if (getIntent().hasExtra(getResources().getString(R.string.FirebaseNodeMessagesNodeSenderID)))
        {
            messageSenderID = getIntent().getExtras().get(getResources().getString(R.string.FirebaseNodeMessagesNodeSenderID)).toString();
        }

        if (getIntent().hasExtra(getResources().getString(R.string.FirebaseNodeMessagesNodeSenderUsername)))
        {
            messageSenderUsername = getIntent().getExtras().get(getResources().getString(R.string.FirebaseNodeMessagesNodeSenderUsername)).toString();
        }

        if (getIntent().hasExtra(getResources().getString(R.string.FirebaseNodeMessagesNodeSenderChatPartnerUsername)))
        {
            usernameToDisplayOnSenderScreen = getIntent().getExtras().get(getResources().getString(R.string.FirebaseNodeMessagesNodeSenderChatPartnerUsername)).toString();
        }

        if (getIntent().hasExtra(getResources().getString(R.string.FirebaseNodeMessagesChatID)))
        {
            chatID = getIntent().getExtras().get(getResources().getString(R.string.FirebaseNodeMessagesChatID)).toString();
        }

        if (getIntent().hasExtra(getResources().getString(R.string.currentActivityName)))
        {
            previousActivityName = getIntent().getExtras().get(getResources().getString(R.string.currentActivityName)).toString();
        }
    }

    private void sendUserToChatActivity(String senderID, String senderUsername, String receiverID, String receiverUsername, String usernameToDisplayOnSenderScreen, String chatID)
    {
        // Must happen before startActivity: leaving for ChatActivity triggers onStop, which would
        // otherwise send Offline.
        setIsUserExitingApplicationFlagToFalse();

        Intent chatIntent = new Intent(SplashActivity.this, ChatActivity.class);

        chatIntent.putExtra(getString(R.string.FirebaseNodeMessagesNodeSenderID), senderID);
        chatIntent.putExtra(getString(R.string.FirebaseNodeMessagesNodeSenderUsername), senderUsername);
        chatIntent.putExtra(getString(R.string.FirebaseNodeMessagesNodeReceiverID), receiverID);
        chatIntent.putExtra(getString(R.string.FirebaseNodeMessagesNodeReceiverUsername), receiverUsername);
        chatIntent.putExtra(getString(R.string.FirebaseNodeMessagesNodeSenderChatPartnerUsername), usernameToDisplayOnSenderScreen);
        chatIntent.putExtra(getString(R.string.FirebaseNodeMessagesChatID), chatID);
        // The previous-activity extra carries the answer activity's name, not this screen's.
        chatIntent.putExtra(getString(R.string.currentActivityName), getString(R.string.answerActivityName));
        // NEW_TASK with CLEAR_TASK ends the current task, so the splash cannot be reached again
        // with Back.
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(chatIntent);
    }

    private void retrieveUserStatusFromSharedPreferences()
    {
        // Load the stored data only if it hasn't been loaded yet
        if (!AppUtils.isDataRetrievedFromSharedPreferences())
        {
            // The load is skipped when AppUtils reports the data as already retrieved; the status
            // getter below is read either way.
            AppUtils.retrieveAndSaveDataFromSharedPreferences(this.getApplicationContext(), messageSenderID, true,
                    true, true,
                    true, true, true,
                    true, true, true,
                    true, true, true,
                    true, true, true,
                    true, true, true,
                    true, true, true,
                    true, true, true,
                    true, null, true, logTagString);
        }

        //Get the data and set the corresponding local variables
        retrievedUserStatus = AppUtils.getUserOnlineStatus();
    }

    private void updateUserStatus(String userStatus)
    {
        // Sends the status for messageSenderID through usersRef; the last two arguments are false
        // and null.
        UserStatusUpdater userStatusUpdater = new UserStatusUpdater(messageSenderID, userStatus, usersRef, this, logTagString,
                false, null);

        userStatusUpdater.startUpdateUserStatusProcess();

        // Save user status to shared preferences
        AppUtils.setUserStatusInSharedPreferences(this.getApplicationContext(), messageSenderID, userStatus, logTagString);
    }

    private void setIsUserExitingApplicationFlagToFalse()
    {
        isUserExitingApplication = false;
    }

    private void setIsUserExitingApplicationFlagToTrue()
    {
        isUserExitingApplication = true;
    }
}
