/*
 * Lets a user write a story addressed to another user's ID and publish it, with the publish button
 * gated on four boolean flags. Text watchers update the title and content length flags on each
 * edit. The target ID flags come from a background server check. That check starts when the title
 * or content field is touched after the ID was entered or changed. Touching the ID field clears
 * the request flag and hides its notice, so the ID must be checked again before publishing.
 * Publishing URL-encodes the title and content, posts them in a second background task, and closes
 * the screen when the server answers code 1.
 */
package com.renmevo.yyhl.controls.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.LoveStoryPublishResponseData;
import com.renmevo.yyhl.api.LoveStoryWriteCheckUserIdResponseData;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;

import java.net.URLEncoder;

public class LoveTheShowLoveStoryWriteActivity extends Activity implements View.OnClickListener,View.OnTouchListener
{
	/**
	 * Minimum trimmed character count for the title: "  hello " trims to five characters and stays
	 * invalid, while "hello!" reaches six and passes.
	 */
	private static final int MIN_LENGTH_LOVE_STORY_TITLE = 6;
	/**
	 * Minimum trimmed character count for the story body, compared with >= in its text watcher.
	 */
	private static final int MIN_LENGTH_LOVE_STORY_CONTENT= 50;
	
	/**
	 * Notices shown beside the ID, title and content fields; the ID notice shows the server's des
	 * text.
	 */
	private TextView textCheckTargeUserIdNotice,textCheckLoveStoryTitleMinLength,textCheckLoveStoryContentMinLength;
	
	/**
	 * The request flag turns true once a check starts and stays true until the ID field is touched
	 * or the check throws. The checked flag turns true only when the latest check answers code 1.
	 */
	private boolean isCheckedTargeUserId ,isRequestCheckedTargeUserId;
	private DoPostCheckUserIdTask lastCheckTargeUserIdTask;// 最近一次检查对方ID的请求，只有它的回答有效
	
	/**
	 * Recomputed by the text watchers after every edit, so they always match the current trimmed
	 * lengths once a field has been edited.
	 */
	private boolean isCheckedLoveStoryTitleMinLength,isCheckedLoveStoryContentMinLength;

	ProgressBar progress;
	EditText editTextTargeUserId,editTextLoveStoryTitle,editTextLoveStoryContent;
	Button btnLoveStoryPublish;
	private ImageView btnBackLoveTheShowTab;
	private TextView textInstructionDesc01,textInstructionDesc02,textInstructionDesc03,textTargeUserId,textLoveStoryTitle,textLoveStoryContent,textRemarks;
	
	/**
	 * With every flag false, publishing is refused until each field has been validated.
	 */
	public LoveTheShowLoveStoryWriteActivity()
	{
		this.isCheckedTargeUserId = false;
		this.isRequestCheckedTargeUserId = false;
		this.isCheckedLoveStoryTitleMinLength = false;
		this.isCheckedLoveStoryContentMinLength = false;
	}
	
	/**
	 * Builds a form body such as version=V&fid=F&uid=123; the ID is appended exactly as passed in.
	 */
	private String formatDoPostCheckUserIdArg(String targeUserId)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("version="+RenmeVoApplication.getInstance().getVersion()).append("&fid="+RenmeVoApplication.getInstance().getFid());
		sb.append("&uid="+targeUserId);
		return sb.toString();
	}
	
	/**
	 * Runs the ID check off the main thread; arg0[0] is the form body built by
	 * formatDoPostCheckUserIdArg.
	 */
	private class DoPostCheckUserIdTask extends AsyncTask<String,String,LoveStoryWriteCheckUserIdResponseData>
	{

		@Override
		protected LoveStoryWriteCheckUserIdResponseData doInBackground(String... arg0) 
		{
			// Stays null when the call throws, so onPostExecute leaves the flags alone.
			LoveStoryWriteCheckUserIdResponseData ret = null;
			try
			{
				RenmeVoApiImpl renmevoApi = new RenmeVoApiImpl();
				ret = renmevoApi.doPostLoveStoryWriteCheckUserId(arg0[0]);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				String notice = "检查对方ID失败！";
				// Sent through onProgressUpdate so the toast and the flag reset run on the main
				// thread.
				publishProgress(notice);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(LoveStoryWriteCheckUserIdResponseData result) 
		{
			// Drops answers from superseded tasks: if ID A is checked and then ID B, a late reply
			// for A cannot mark B as checked.
			if(result!=null && this==LoveTheShowLoveStoryWriteActivity.this.lastCheckTargeUserIdTask)
			{
				// Any code other than 1 leaves the flag false, as reset in onPreExecute.
				if(result.code==1)
				{
					LoveTheShowLoveStoryWriteActivity.this.isCheckedTargeUserId = true;
				}
				if(result.des!=null)
				{
					LoveTheShowLoveStoryWriteActivity.this.textCheckTargeUserIdNotice.setText(result.des);
					LoveTheShowLoveStoryWriteActivity.this.textCheckTargeUserIdNotice.setVisibility(View.VISIBLE);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Runs on the main thread before doInBackground: it marks a check as started, clears
			// any earlier approval and registers this task as the latest.
			LoveTheShowLoveStoryWriteActivity.this.isRequestCheckedTargeUserId = true;
			LoveTheShowLoveStoryWriteActivity.this.isCheckedTargeUserId = false;
			LoveTheShowLoveStoryWriteActivity.this.lastCheckTargeUserIdTask = this;
		}

		@Override
		protected void onProgressUpdate(String... values) 
		{
			// Clearing the request flag on failure lets the next touch on the title or content
			// field start a fresh check, because onTouch only checks while this flag is false.
			LoveTheShowLoveStoryWriteActivity.this.isRequestCheckedTargeUserId = false;
			Toast.makeText(LoveTheShowLoveStoryWriteActivity.this, values[0], Toast.LENGTH_SHORT).show();
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Same prefix as the check body plus the title and story, which the caller has already
	 * URL-encoded.
	 */
	private String formatDoPostSubmitContent(String targeUserId,String loveStoryTitleEncode,String loveStoryContentEncode) 
	{
		StringBuffer sb = new StringBuffer();	
		sb.append("version="+RenmeVoApplication.getInstance().getVersion()).append("&fid="+RenmeVoApplication.getInstance().getFid());
		sb.append("&uid="+targeUserId).append("&love_title="+loveStoryTitleEncode).append("&love_story="+loveStoryContentEncode);
		return sb.toString();
	}
	
	/**
	 * Posts the story; params[0] is the form body from formatDoPostSubmitContent.
	 */
	private class DoPostSubmitLoveStoryTask extends AsyncTask<String,String,LoveStoryPublishResponseData>
	{

		@Override
		protected LoveStoryPublishResponseData doInBackground(String... params) 
		{
			LoveStoryPublishResponseData ret = null;
			try
			{
				RenmeVoApiImpl renmevoApi = new RenmeVoApiImpl();
				ret = renmevoApi.doPostLoveStoryPublish(params[0]);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				String notice = "返回数据异常！";
				publishProgress(notice);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(LoveStoryPublishResponseData result) 
		{
			try
			{
				// Null means the call threw or returned nothing; after a throw, the error toast
				// from onProgressUpdate has already been shown.
				if (result == null)
				{
					Toast.makeText(LoveTheShowLoveStoryWriteActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					if (result.code == 1)
					{
						// Clears the form before finish; finish only schedules the close, so the
						// des toast below still runs.
						editTextTargeUserId.setText("");
						editTextLoveStoryTitle.setText("");
						editTextLoveStoryContent.setText("");
						String log = "成功提交成功故事";
						Log.i("i",log);
						LoveTheShowLoveStoryWriteActivity.this.finish();
					}
					if (result.des != null)
					{
						Toast toast = Toast.makeText(LoveTheShowLoveStoryWriteActivity.this, result.des, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				}
			}
			catch(Exception e)
			{
				// Errors while updating views or showing toasts are printed and swallowed, so the
				// screen stays open.
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) 
		{
			Toast toast = Toast.makeText(LoveTheShowLoveStoryWriteActivity.this,values[0], Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Must run after setContentView, because every lookup reads the inflated layout; it also wires
	 * the listeners that drive the flags.
	 */
	private void initViews()
	{
		textCheckTargeUserIdNotice = (TextView)this.findViewById(R.id.textCheckTargeUserIdNotice);
		textCheckLoveStoryTitleMinLength = (TextView)this.findViewById(R.id.textCheckLoveStoryTitleMinLength);
		textCheckLoveStoryContentMinLength = (TextView)this.findViewById(R.id.textCheckLoveStoryContentMinLength);
		btnBackLoveTheShowTab = (ImageView)this.findViewById(R.id.btnBackLoveTheShowTab);
		btnBackLoveTheShowTab.setOnClickListener(this);
		
		editTextTargeUserId = (EditText)this.findViewById(R.id.editTextTargeUserId);
		editTextTargeUserId.setOnClickListener(this);
		editTextTargeUserId.setOnTouchListener(this);
		// Only logs the text; ID validity comes solely from the server check, not from this
		// watcher.
		editTextTargeUserId.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{	
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
				String str = "editTextTargeUserId.getText()="+editTextTargeUserId.getText().toString()+" length()="+editTextTargeUserId.getText().toString().trim().length();
				System.out.println(str);
			}		
		});
		
		editTextLoveStoryTitle = (EditText)this.findViewById(R.id.editTextLoveStoryTitle);
		editTextLoveStoryTitle.setOnClickListener(this);
		editTextLoveStoryTitle.setOnTouchListener(this);
		editTextLoveStoryTitle.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{	
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
					
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
				// Runs after each change, so deleting characters below the minimum clears the flag
				// and shows the notice again.
				if(editTextLoveStoryTitle.getText().toString().trim().length()>=MIN_LENGTH_LOVE_STORY_TITLE)
				{
					LoveTheShowLoveStoryWriteActivity.this.isCheckedLoveStoryTitleMinLength = true;
					LoveTheShowLoveStoryWriteActivity.this.textCheckLoveStoryTitleMinLength.setVisibility(View.GONE);
				}
				else
				{
					LoveTheShowLoveStoryWriteActivity.this.isCheckedLoveStoryTitleMinLength = false;
					LoveTheShowLoveStoryWriteActivity.this.textCheckLoveStoryTitleMinLength.setVisibility(View.VISIBLE);
				}
				String str = "editTextLoveStoryTitle.getText()="+editTextLoveStoryTitle.getText().toString()+" length()="+editTextLoveStoryTitle.getText().toString().trim().length();
				System.out.println(str);
			}		
		});
		
		editTextLoveStoryContent = (EditText)this.findViewById(R.id.editTextLoveStoryContent);
		editTextLoveStoryContent.setOnClickListener(this);
		editTextLoveStoryContent.setOnTouchListener(this);
		editTextLoveStoryContent.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{			
				
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
				// For example, 49 trimmed characters keep the notice visible; the 50th hides it
				// and sets the flag.
				if(editTextLoveStoryContent.getText().toString().trim().length()>=MIN_LENGTH_LOVE_STORY_CONTENT)
				{
					LoveTheShowLoveStoryWriteActivity.this.isCheckedLoveStoryContentMinLength = true;
					LoveTheShowLoveStoryWriteActivity.this.textCheckLoveStoryContentMinLength.setVisibility(View.GONE);
				}
				else
				{
					LoveTheShowLoveStoryWriteActivity.this.isCheckedLoveStoryContentMinLength = false;
					LoveTheShowLoveStoryWriteActivity.this.textCheckLoveStoryContentMinLength.setVisibility(View.VISIBLE);
				}
				String str = "editTextLoveStoryContent.getText()="+editTextLoveStoryContent.getText().toString()+" length()="+editTextLoveStoryContent.getText().toString().trim().length();
				System.out.println(str);
			}	
		});
		
		btnLoveStoryPublish = (Button)this.findViewById(R.id.btnLoveStoryPublish);
		btnLoveStoryPublish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		if(v==btnLoveStoryPublish)
		{
			// All four flags must hold: a check was started, it returned code 1, and both lengths
			// meet their minimums.
			if(this.isRequestCheckedTargeUserId&&this.isCheckedLoveStoryTitleMinLength&&this.isCheckedLoveStoryContentMinLength&&this.isCheckedTargeUserId)
			{
				try 
				{
					String targeUserId = editTextTargeUserId.getText().toString().trim();
					// Encoding stops characters such as & or = in the user's text from splitting
					// the form body into extra fields.
					String title =URLEncoder.encode(editTextLoveStoryTitle.getText().toString().trim(),"UTF-8");
					String content = URLEncoder.encode(editTextLoveStoryContent.getText().toString().trim(), "UTF-8") ;
					new DoPostSubmitLoveStoryTask().execute(formatDoPostSubmitContent(targeUserId,title,content));
				} catch (Exception e)
				{
					// If building the request fails, nothing is sent and the user sees no message.
					e.printStackTrace();
				}
				
			} 
			else
			{
				// Shown when any flag is false, including while the ID check is still in flight.
				Toast toast = Toast.makeText(LoveTheShowLoveStoryWriteActivity.this,"对不起！您未按照要求填写！请您检查后提交！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		else if(v==this.btnBackLoveTheShowTab)
		{
			// Closes without saving; the entered text is discarded.
			this.finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, and initViews needs the
		// layout, so this order matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.love_the_show_love_story_write_activity);
		this.initViews();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Only the first finger-down acts; moves and releases fall through untouched.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			if(v==this.editTextTargeUserId)
			{
				// Any touch on the ID field counts as a possible edit and invalidates the earlier
				// request, so a new check will run later.
				this.isRequestCheckedTargeUserId = false;
				this.textCheckTargeUserIdNotice.setVisibility(View.GONE);
			}
			else if(v==this.editTextLoveStoryTitle||v==this.editTextLoveStoryContent)
			{
				// leaving the target id field triggers a check of the entered id
				if(!this.isRequestCheckedTargeUserId)
				{
					System.out.println("onTouch editTextLoveStoryTitle  editTextLoveStoryContent");
					// An empty or blank ID starts no check, so the flags stay false and publishing
					// is refused.
					if(editTextTargeUserId.getText().toString().trim().length()>0)
					{
						new DoPostCheckUserIdTask().execute(formatDoPostCheckUserIdArg(editTextTargeUserId.getText().toString().trim()));
						String notice = "onTouch 检查对方id";
						System.out.println(notice);
					}
				}
			}
		}
		// Returning false lets the EditText still handle the touch for focus and cursor placement,
		// and lets the click listener fire.
		return false;
	}

}
