/*
 * Shows the progress of a user-started update, then a success or failure screen. onCreate creates
 * the handler and gets SmartUpdateManager2, and showProgressScreen posts MSG_START one second
 * later. That message registers this activity as a listener and calls requestUpdate(1, true).
 * Listener callbacks act only when bit 1 of currentState is set and are turned into handler
 * messages, so views change in processMessage. state records which screen is shown and decides
 * whether Back cancels the update or leaves the activity; the listener is removed in onDestroy.
 */
package com.telsarix.v3mobilesecurity.smartupdate;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarix.enginesdk.AntiVirusEngine;
import com.telsarix.enginesdk.SdkManager;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.banner.BannerActivity;
import com.telsarix.v3mobilesecurity.banner.BannerState;

public class UpdateActivity extends BannerActivity implements OnClickListener, UpdateListener {

	private static final int MSG_PROGRESS = 1000;	// arg1=진행률(%)
	private static final int MSG_FINISH = 1001;		// 액티비티 종료
	private static final int MSG_START = 1002;		// 업데이트 시작
	/**
	 * arg1 carries the updater's result code: 1 and -6 mean success, -7 means cancelled, and any
	 * other value means failure.
	 */
	private static final int MSG_RESULT = 1003;

	// State Messaging.
	private static final int STATE_RUNNING = 0;
	/**
	 * onBackPressed cancels only in STATE_RUNNING; both result screens let Back behave normally.
	 */
	private static final int STATE_SUCCESS = 1;     // 업데이트 성공 화면.
	private static final int STATE_FAILED = 2;      //업데이트 실패 화면.

	private SmartUpdateManager2 updater = null;
	private int state = STATE_RUNNING;

	private UpdateHandler handler = null;

    /**
     * 업데이트 진행 화면을 구성하고 잠시 후 업데이트를 시작합니다.
     */
	private void showProgressScreen()
	{
		setContentView(R.layout.activity_update);
		state = STATE_RUNNING;

		TextView tv = (TextView) findViewById(R.id.tvProgress);
		tv.setText("0%");

		// The cancel button stays disabled until MSG_START sees the updater running, and
		// onBackPressed checks the same enabled state before cancelling.
		findViewById(R.id.btnCancel).setOnClickListener(this);

		((Button)findViewById(R.id.btnCancel)).setEnabled(false);

		handler.sendEmptyMessageDelayed(MSG_START, 1000);

		setContainerView(findViewById(R.id.mainContiner));
	}



    /**
     * 핸들러
     * @param msg
     */
	void processMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_START:
		{
			updater.addListener(this);
			updater.requestUpdate(1, true);

			// If the updater is not running right after the request, the activity closes at once
			// with no result screen.
			if (!updater.isRunning())
			{
                finish();
			}
			else
			{
				Button btnCancel = (Button) findViewById(R.id.btnCancel);
				btnCancel.setEnabled(true);
			}
		}
		break;
		case MSG_FINISH:
		{
			finish();
		}
		break;
		case MSG_PROGRESS:
		{
			try
			{
				ProgressBar pb = (ProgressBar) findViewById(R.id.progressUpdate);
				// Progress only moves forward, so a value lower than or equal to the shown one is
				// ignored. For example, 5 from onStart2 after 30 has arrived is dropped.
				if (pb.getProgress() < msg.arg1)
				{
					pb.setProgress(msg.arg1);
					TextView tv = (TextView) findViewById(R.id.tvProgress);
					tv.setText(String.format("%d%%", msg.arg1));
				}
			}
			catch (Exception err)
			{

			}
		}
		break;
		case MSG_RESULT:
		{
			switch (msg.arg1)
			{
				case 1: 
				case -6:
                {
                    // 엔진 버전 표시
                    setContentView(R.layout.activity_update_success);
                    setContainerView(findViewById(R.id.mainContiner));
                    state = STATE_SUCCESS;
                    (findViewById(R.id.btnClose)).setOnClickListener(this);

                    AntiVirusEngine avEngine = null;
                    // This text is shown as-is when the engine cannot be fetched or getEngineInfo
                    // throws.
                    String engineVer = "Not Loaded";

                    try
                    {
                        avEngine = (AntiVirusEngine) SdkManager.getInstance().getEngine(1);

                        // 엔진버전 가져옴
                        engineVer = avEngine.getEngineInfo();
                    }
                    catch(Exception ex) {}

                    // 엔진 버전 표시
                    TextView tvEngineVersion = (TextView) findViewById(R.id.tvEngineVersion);
                    if(tvEngineVersion != null)
                    {
                        String txtEngineVersionFormat = getResources().getString(R.string.MAIN_UPDA_COMP_TXT01);
                        txtEngineVersionFormat = String.format(txtEngineVersionFormat, engineVer);
                        tvEngineVersion.setText(txtEngineVersionFormat);
                    }

                    // For -6 the success layout stays, but its result text is replaced with the
                    // MAIN_UPDA_LATE_DES01 string.
                    if (msg.arg1 == -6)
                    {
                        TextView tvUpdateRes = (TextView)findViewById(R.id.tvUpdateRes);
                        if (tvUpdateRes != null)
                        {
                            tvUpdateRes.setText(getResources().getText(R.string.MAIN_UPDA_LATE_DES01));
                        }
                    }
                }
				break;
				case -7:
				{
					// 업데이트 취소는 그저 종료.
					handler.sendEmptyMessageDelayed(MSG_FINISH, 200);
				}
				break;
				default:
				{
                    // 알수없는 이유로 업데이트가 실패 하였습니다.
                    setContentView(R.layout.activity_update_fail);
                    state = STATE_FAILED;

                    TextView tvReasonUD = (TextView) findViewById(R.id.tvUpdateFailed);
                    if(tvReasonUD != null)
                    {
						String txtReasonUD = getResources().getString(R.string.UPDATE_POP_DES03);
						// The format string receives the raw numeric result code, such as -3.
						txtReasonUD = String.format(txtReasonUD, msg.arg1);

						tvReasonUD.setText(txtReasonUD);
					}

                    // 확인 버튼 클릭 이벤트 연결.
                    (findViewById(R.id.btnClose)).setOnClickListener(this);
				}
				break;
			}
		}
		break;
		default:
		{

		}
		break;
		}
	}

	@Override
    public void onProgress(int count, int currentState)
    {
		// Only states with bit 1 set are forwarded; this activity's requestUpdate and clearFlag
		// calls use the same value 1.
		if( ( currentState & 1 ) != 0 )
		{
			handler.sendMessage(handler.obtainMessage(MSG_PROGRESS,
					count, 0));
		}
    }

	@Override
    public void onConnectionChanged(boolean connected, boolean is3g)
    {
    }

	@Override
    public void onFinished(int result, int currentState)
    {
		if( ( currentState & 1 ) != 0 )
		{
			// Bit 1 is cleared on the updater before the result is posted, so later callbacks
			// without it are ignored.
			SmartUpdateManager2.getInstance(this).clearFlag( 1 );

			handler.sendMessage(handler.obtainMessage(MSG_RESULT, result, 0));
		}


	}

	@Override
    public void onStart2(int currentState)
    {
		if( ( currentState & 1 ) != 0 )
		{
			// The start is shown as 5%, so any later progress report of 5 or less changes nothing.
			handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, 5, 0));
		}
    }

	@Override
	public void onBackPressed()
	{
		// While running, Back never finishes the activity itself. It only cancels the update, and
		// only once the cancel button is enabled.
		if (state == STATE_RUNNING)
		{
			Button cancel = (Button) findViewById(R.id.btnCancel);
			if (cancel.isEnabled())
			{
				// 업데이트 취소
				updater.cancelUpdate();
				Toast.makeText(this, getString(R.string.UPDATE_TOST_TOAST01), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v)
	{
        switch (v.getId())
        {
            case R.id.btnCancel:
                {
                    updater.cancelUpdate();
                    Toast.makeText(this, getString(R.string.UPDATE_TOST_TOAST01), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnClose:
                {
                    handler.sendEmptyMessage(MSG_FINISH);
                }

                break;

            default:
                {

                }
                break;
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The handler must exist before showProgressScreen, which posts MSG_START through it.
		handler = new UpdateHandler( this );
		updater = SmartUpdateManager2.getInstance(this);

		showProgressScreen();
		setFinishOnTouchOutside(false);

		setState(BannerState.UPDATE_COMPLETE);
	}

	@Override
	protected void onDestroy()
	{
		SmartUpdateManager2 manager = SmartUpdateManager2.getInstance(this);
		// Removes the listener added by MSG_START, so the updater stops calling back into this
		// activity after it is destroyed.
		manager.removeListener(this);
		super.onDestroy();
	}
}
