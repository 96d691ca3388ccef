package com.telsarix.v3mobilesecurity.privategallery;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import java.io.FileInputStream;
import java.util.Locale;

/**
 * Plays one video file on a SurfaceView. Hidden files (showType 0) start after a prefix as long as
 * the PIN. While playing, the controls hide 3 s after being shown.
 */
public class PGVideoPlayerActivity extends AppCompatActivity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final int MSG_HIDE_CONTROLS = 1000;
    private static final int HIDE_DELAY_MS = 3000;

    private int showType;
    private String displayName;
    private String filePath;
    private String pin;

    boolean prepared;
    private boolean seeking;
    boolean paused;

    MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;

    private LinearLayout controllerLayout;
    private ImageButton playButton;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView durationView;

    private final PGVideoPlayerHandler handler = new PGVideoPlayerHandler(this);

    /**
     * Milliseconds to mm:ss, or hh:mm:ss only above 60 minutes. Zero or negative gives 00:00.
     * 3723000 ms gives 3723 s, 62 min 3 s, so "01:02:03". Exactly 3600000 ms stays "60:00".
     */
    String formatTime(int time) {
        String timeString;

        if (time <= 0) {
            timeString = "00:00";
        } else {
            time /= 1000;

            int minute = time / 60;
            int second = time % 60;

            if (minute > 60) {
                int hour = minute / 60;
                minute %= 60;

                timeString = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
            } else {
                timeString = String.format(Locale.getDefault(), "%02d:%02d", minute, second);
            }
        }

        return timeString;
    }

    /**
     * pin is read only when showType is 0.
     */
    private void readIntent() {
        Intent i = getIntent();
        showType = i.getIntExtra("ACTIVITY_SEND_SHOW_TYPE", 0);
        displayName = i.getStringExtra("ACTIVITY_SEND_DISPLAY_NAME");
        filePath = i.getStringExtra("ACTIVITY_SEND_PATH");
        pin = i.getStringExtra("ACTIVITY_SEND_PIN");
    }

    void handleMessage(Message message) {
        switch (message.what) {
            case MSG_HIDE_CONTROLS:
                hideControls();
                break;
        }
    }

    /**
     * Runs from surfaceCreated so the display exists for setDisplay. On any failure the stream is
     * closed and prepared stays false, so every click is ignored.
     */
    private void prepareMedia(SurfaceHolder holder) {
        if ((mediaPlayer != null) && (filePath != null)) {
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(filePath);

                switch (showType) {
                    case 0:
                        // hidden files: skip a prefix as long as the PIN
                        mediaPlayer.setDataSource(fis.getFD(), pin.length(), fis.available());
                        break;

                    default:
                        mediaPlayer.setDataSource(fis.getFD(), 0L, fis.available());
                        break;
                }

                mediaPlayer.setDisplay(holder);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                // onPrepared later sets prepared and starts playback.
                mediaPlayer.prepareAsync();
                fis.close();
            } catch (Exception e) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_pg);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        updateTitle();
    }

    private void updateTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(displayName);
        }
    }

    private void initViews() {
        prepared = false;
        seeking = false;
        paused = false;

        mediaPlayer = new MediaPlayer();

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_pg_player_base);
        if (layout != null) {
            layout.setOnClickListener(this);
        }

        controllerLayout = (LinearLayout) findViewById(R.id.layout_pg_player_controller);

        seekBar = (SeekBar) findViewById(R.id.seekbar_pg_player);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
        }

        currentTimeView = (TextView) findViewById(R.id.text_pg_player_time_current);
        durationView = (TextView) findViewById(R.id.text_pg_player_time_duration);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_pg_player);
        if (surfaceView != null) {
            surfaceView.setOnClickListener(this);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
        }

        playButton = (ImageButton) findViewById(R.id.btn_pg_player);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
    }

    // fits the video into the screen, keeping its aspect ratio
    private void resizeSurface() {
        WindowManager wm = getWindowManager();
        Point size = new Point();

        wm.getDefaultDisplay().getSize(size);

        float screenWidth = (float) size.x;
        float screenHeight = (float) size.y;

        float videoWidth = (float) mediaPlayer.getVideoWidth();
        float videoHeight = (float) mediaPlayer.getVideoHeight();
        float videoRatio = videoWidth / videoHeight;

        float widthRatio = screenWidth / videoWidth;
        float heightRatio = screenHeight / videoHeight;

        int finalWidth = size.x;
        int finalHeight = size.y;

        // Whichever side fills first limits the size. Screen 1080x1920 with video 1920x1080 gives
        // widthRatio 0.5625 and heightRatio 1.78, so height becomes 1080 / 1.78 = 607, giving
        // 1080x607.
        if (widthRatio > heightRatio) {
            finalWidth = (int) (screenHeight * videoRatio);
        } else {
            finalHeight = (int) (screenWidth / videoRatio);
        }

        surfaceHolder.setFixedSize(finalWidth, finalHeight);
    }

    /**
     * The play button, controller and action bar always change together. onClick reads the play
     * button's visibility as the state of all three.
     */
    private void showControls() {
        ActionBar actionBar = getSupportActionBar();

        playButton.setVisibility(View.VISIBLE);
        controllerLayout.setVisibility(View.VISIBLE);

        if (actionBar != null) {
            actionBar.show();
        }
    }

    private void hideControls() {
        ActionBar actionBar = getSupportActionBar();

        playButton.setVisibility(View.GONE);
        controllerLayout.setVisibility(View.GONE);

        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Ignored until prepared. Each start runs a new progress task and schedules hiding the
     * controls.
     */
    private void startPlayer() {
        if ((mediaPlayer != null) && prepared) {
            paused = false;
            mediaPlayer.start();

            PGVideoProgressTask task = new PGVideoProgressTask(this);
            task.execute();

            scheduleHideControls();
        }
    }

    private void pausePlayer() {
        if ((mediaPlayer != null) && prepared) {
            paused = true;
            // Cancels the pending hide so the controls stay up while paused.
            handler.removeMessages(MSG_HIDE_CONTROLS);
            mediaPlayer.pause();
        }
    }

    private void scheduleHideControls() {
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    public void onBackPressed() {
        if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
            pausePlayer();
            playButton.setImageResource(R.drawable.btn_play);
            showControls();
        }

        // The screen always returns 200 on back, whatever was played.
        setResult(200);

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing until onPrepared has run.
        if (prepared) {
            switch (view.getId()) {
                case R.id.layout_pg_player_base:
                case R.id.surface_pg_player:
                    if (playButton.getVisibility() == View.VISIBLE) {
                        hideControls();
                        handler.removeMessages(MSG_HIDE_CONTROLS);
                    } else {
                        showControls();
                        scheduleHideControls();
                    }
                    break;

                case R.id.btn_pg_player:
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            pausePlayer();
                            playButton.setImageResource(R.drawable.btn_play);
                            showControls();
                        } else {
                            // Hidden while playing. The stop icon shows once the controls
                            // reappear.
                            playButton.setVisibility(View.GONE);
                            playButton.setImageResource(R.drawable.icon_stop);
                            startPlayer();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playButton.setImageResource(R.drawable.btn_play);
        showControls();

        // After the end the controls stay visible.
        handler.removeMessages(MSG_HIDE_CONTROLS);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen size changes on rotation, so the fit is recomputed.
        resizeSurface();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        setContentView(R.layout.activity_pg_player);

        readIntent();
        initViews();
        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers the home item, which may already have released the player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            prepared = false;
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The player is released before onBackPressed, so its isPlaying branch is skipped.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }

                    prepared = false;
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
            pausePlayer();
            playButton.setImageResource(R.drawable.btn_play);
            showControls();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        resizeSurface();

        // The seek bar range is the duration in ms, so a bar position maps straight to seekTo.
        seekBar.setMax(mediaPlayer.getDuration());
        durationView.setText(formatTime(mediaPlayer.getDuration()));

        // Must be set before startPlayer, which requires it.
        prepared = true;
        playButton.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.icon_stop);

        startPlayer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if ((mediaPlayer != null) && prepared) {
            // Only user drags seek. Updates from the progress task only move the bar.
            if (fromUser) {
                mediaPlayer.seekTo(i);
                currentTimeView.setText(formatTime(i));
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if ((mediaPlayer != null) && prepared && mediaPlayer.isPlaying()) {
            // Records that the drag paused playback, so only then does the end of the drag resume
            // it.
            seeking = true;
            pausePlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This screen starts no children, so any stop closes it and, through 400, the chain.
        setResult(400);
        finish();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if ((mediaPlayer != null) && prepared && seeking) {
            seeking = false;
            playButton.setVisibility(View.GONE);
            startPlayer();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The surface must exist before setDisplay, so preparing waits for this callback.
        prepareMedia(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
