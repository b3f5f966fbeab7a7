package uk.co.zalnovik.aifbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import uk.co.zalnovik.backgammonfree.R;

/**
 * The maker's activity base: the handler, the base's own dialogs and settings, the start-up
 * restore of old statistics, statistics export and import, the cross-promotion screen, the privacy
 * link and the rating prompt. The hooks below are overridden by the game's activity.
 *
 * Stand-ins for services that are not rebuilt, each marked "Stand-in" where it is: analytics
 * (trackerSend), banner and interstitial ads, the cross-promotion network's catalogue, data
 * consent (GetOkToUseData), AfterIntroScreenExit, GetMoreGamesFrequency and the licence server
 * (always refuses).
 */
public class AIFBase extends Activity implements Handler.Callback
{
	private static final String TAG = "AIFBase";

	// Dialog ids the activities leave free (they use 0, 2-15 and 17-35)
	private static final int DIALOG_RESTORE_OLD_STATS = 1;
	private static final int DIALOG_IMPORT_OVERWRITE = 16;

	private static final int REQUEST_READ_PERMISSION = 402;
	private static final int REQUEST_EXPORT_STATS = 701;
	private static final int REQUEST_IMPORT_STATS = 702;

	private static final String OLD_STATS_FOLDER = "AI Factory Stats";
	private static final String OLD_STATS_FILE_PAID = "Backgammon.stats";
	private static final String OLD_STATS_FILE_FREE = "BackgammonFree.stats";

	// Match wins at which the rating dialog (13) is shown
	private static final int[] RATING_THRESHOLDS = { 2, 6, 15, 30 };

	// Stand-in: a placeholder address for the maker's privacy policy page, which is not part of this project.
	private static final String PRIVACY_POLICY_URL = "https://www.example.com/privacy";

	private static final String TEXT_IMPORT_FAILED = "The statistics could not be imported. Your statistics are unchanged.";

	protected Activity	mActivityContext;
	protected Handler	mActivityHandler;
	protected Random	mRandy					=	new Random();
	protected float		mDensityScale			=	1.0f;
	protected int[]		mScreenSize				=	{ 0, 0 };
	protected int		mConfigScreenSize		=	0;
	protected boolean	mGooglePlayStoreInstalled	=	false;
	protected boolean	mIsStopped				=	false;
	protected boolean	mGameLocked				=	false;
	protected boolean	mInLandscape			=	false;
	protected int		mEngineVersion			=	0;

	// Parallel arrays of view ids, one entry per cross-promotion slot, filled by the activity
	protected int[]		crossPromButtons;
	protected int[]		crossPromText;
	protected int[]		crossPromTick;
	protected int[]		crossPromSlots;
	protected int		mTotalCrossPromAds		=	0;

	private int			mBaseMatchWins			=	0;
	private boolean		mBaseAwaitingReadPermission	=	false;
	private Uri			mBaseImportUri			=	null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mActivityHandler = new Handler(Looper.getMainLooper(), this);
		mInLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		mGooglePlayStoreInstalled = isPackageInstalled("com.android.vending");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mInLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mIsStopped = false;
	}

	@Override
	protected void onStop()
	{
		mIsStopped = true;
		super.onStop();
	}

	/**
	 * Every message of mActivityHandler arrives here. The base has no codes of its own, so the
	 * activity's codes pass untouched.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		return false;
	}

	/**
	 * Called last in the activity's onCreate.
	 */
	public void AfterOnCreate(boolean firstRun, boolean unused)
	{
		trackerSend("App", firstRun ? "First run" : "Start", Get_AppName(), GetRunCounter());

		if (NeedsLicenceCheck())
		{
			checkLicence();
		}

		// Offer the old external statistics when there are no internal ones
		if (!attemptInternalStatsLoad() && checkIfExternalStatsFileExists())
		{
			if (usingNewPermissionSystemForExternalStorage()
					&& (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED))
			{
				mBaseAwaitingReadPermission = true;
				requestPermissions(new String[] { "android.permission.READ_EXTERNAL_STORAGE" }, REQUEST_READ_PERMISSION);
			}
			else
			{
				showDialog(DIALOG_RESTORE_OLD_STATS);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if ((requestCode == REQUEST_READ_PERMISSION) && mBaseAwaitingReadPermission)
		{
			mBaseAwaitingReadPermission = false;
			// Without the permission the old file cannot be read, so the question is not asked
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
			{
				showDialog(DIALOG_RESTORE_OLD_STATS);
			}
		}
	}

	/**
	 * Builds the base's own dialogs; null for every other id, which the activity builds.
	 */
	public Dialog onCreateDialog_Base(int id)
	{
		if (id == DIALOG_RESTORE_OLD_STATS)
		{
			File oldFile = findOldStatsFile();
			boolean paidFile = (oldFile != null) && OLD_STATS_FILE_PAID.equals(oldFile.getName());
			String text = "Statistics from an older version of " + Get_AppName_OldAndNew(paidFile ? 2 : 0)
					+ " were found. Restore them?";

			return createBaseQuestion(id, text, new Runnable()
			{
				public void run()
				{
					restoreOldStats(true);
				}
			}, new Runnable()
			{
				public void run()
				{
					restoreOldStats(false);
				}
			});
		}

		if (id == DIALOG_IMPORT_OVERWRITE)
		{
			return createBaseQuestion(id, "Importing replaces the statistics you have now. Continue?", new Runnable()
			{
				public void run()
				{
					importStatsFromUri(mBaseImportUri);
					mBaseImportUri = null;
				}
			}, new Runnable()
			{
				public void run()
				{
					mBaseImportUri = null;
				}
			});
		}

		return null;
	}

	/**
	 * A yes/no dialog on the activity's dialog_yesno layout, in the activity's dialog style. Back
	 * answers no.
	 */
	private Dialog createBaseQuestion(final int id, String text, final Runnable onYes, final Runnable onNo)
	{
		Dialog dialog = new Dialog(this, GetDialogStyle());
		dialog.setContentView(R.layout.dialog_yesno);
		if (GetDialogBackground() != 0)
		{
			dialog.getWindow().setBackgroundDrawableResource(GetDialogBackground());
		}
		dialog.setCancelable(true);

		TextView textView = (TextView) dialog.findViewById(R.id.Text);
		textView.setText(text);
		Button yes = (Button) dialog.findViewById(R.id.YesButton);
		Button no = (Button) dialog.findViewById(R.id.NoButton);
		Typeface font = GetFont();
		if (font != null)
		{
			textView.setTypeface(font, Typeface.BOLD);
			yes.setTypeface(font, Typeface.BOLD);
			no.setTypeface(font, Typeface.BOLD);
		}

		yes.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PlayButtonSFX();
				removeDialog(id);
				onYes.run();
			}
		});
		no.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PlayButtonSFX();
				removeDialog(id);
				onNo.run();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface d)
			{
				removeDialog(id);
				onNo.run();
			}
		});
		return dialog;
	}

	/**
	 * The answer to the restore question. On yes the old file is checked, then loaded through
	 * loadStatsFromStream; a file that fails the check leaves the statistics as they were.
	 */
	private void restoreOldStats(boolean answer)
	{
		boolean restored = false;
		if (answer)
		{
			File oldFile = findOldStatsFile();
			if (oldFile != null)
			{
				try
				{
					restored = importStats(new FileInputStream(oldFile));
				}
				catch (IOException e)
				{
					Log.w(TAG, "Old statistics file could not be read", e);
				}
			}
			if (!restored)
			{
				Toast.makeText(this, TEXT_IMPORT_FAILED, Toast.LENGTH_LONG).show();
			}
		}
		responseToRestoreOldStats(restored);
	}

	/**
	 * The old external statistics file, the same two checkIfExternalStatsFileExists() looks for.
	 */
	private File findOldStatsFile()
	{
		File folder = new File(Environment.getExternalStorageDirectory(), OLD_STATS_FOLDER);
		File file = new File(folder, OLD_STATS_FILE_PAID);
		if (!file.exists())
		{
			file = new File(folder, OLD_STATS_FILE_FREE);
		}
		return file.exists() ? file : null;
	}

	/**
	 * Reads the whole stream, checks it with loadStatsFromStream(.., true) and, if it passes,
	 * loads it with loadStatsFromStream(.., false). The check pass already writes into the
	 * statistics, so a failed check puts back the statistics saved before it.
	 */
	private boolean importStats(InputStream in) throws IOException
	{
		byte[] data;
		try
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int count;
			while ((count = in.read(chunk)) > 0)
			{
				buffer.write(chunk, 0, count);
			}
			data = buffer.toByteArray();
		}
		finally
		{
			in.close();
		}

		ByteArrayOutputStream before = new ByteArrayOutputStream();
		saveStatsToStream(before);

		if (loadStatsFromStream(new ByteArrayInputStream(data), true)
				&& loadStatsFromStream(new ByteArrayInputStream(data), false))
		{
			return true;
		}
		loadStatsFromStream(new ByteArrayInputStream(before.toByteArray()), false);
		return false;
	}

	// Statistics export and import through the system document picker ------------------------

	public void startExportStatsIntent()
	{
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("application/octet-stream");
		intent.putExtra(Intent.EXTRA_TITLE, Get_AppName() + ".stats");
		startDocumentPicker(intent, REQUEST_EXPORT_STATS);
	}

	public void startImportStatsIntent()
	{
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		startDocumentPicker(intent, REQUEST_IMPORT_STATS);
	}

	private void startDocumentPicker(Intent intent, int requestCode)
	{
		try
		{
			startActivityForResult(intent, requestCode);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(this, "No app to choose a file was found.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if ((resultCode != RESULT_OK) || (data == null) || (data.getData() == null))
		{
			return;
		}

		if (requestCode == REQUEST_EXPORT_STATS)
		{
			boolean saved = false;
			try
			{
				// saveStatsToStream closes the stream
				saved = saveStatsToStream(getContentResolver().openOutputStream(data.getData()));
			}
			catch (IOException | SecurityException e)
			{
				Log.w(TAG, "Statistics export failed", e);
			}
			Toast.makeText(this, saved ? "Statistics exported." : "The statistics could not be exported.", Toast.LENGTH_LONG).show();
		}
		else if (requestCode == REQUEST_IMPORT_STATS)
		{
			if (userHasExistingStats())
			{
				mBaseImportUri = data.getData();
				showDialog(DIALOG_IMPORT_OVERWRITE);
			}
			else
			{
				importStatsFromUri(data.getData());
			}
		}
	}

	private void importStatsFromUri(Uri uri)
	{
		boolean imported = false;
		if (uri != null)
		{
			try
			{
				InputStream in = getContentResolver().openInputStream(uri);
				imported = (in != null) && importStats(in);
			}
			catch (IOException | SecurityException e)
			{
				Log.w(TAG, "Statistics import failed", e);
			}
		}
		Toast.makeText(this, imported ? "Statistics imported." : TEXT_IMPORT_FAILED, Toast.LENGTH_LONG).show();
	}

	// Settings ---------------------------------------------------------------------------------

	public void loadSettings_Base(SharedPreferences settings)
	{
		mBaseMatchWins = settings.getInt("aifbase_matchWins", 0);
	}

	public void saveSettings_Base(SharedPreferences.Editor editor)
	{
		editor.putInt("aifbase_matchWins", mBaseMatchWins);
	}

	// Rating prompt ----------------------------------------------------------------------------

	/**
	 * Called after each match the user wins. Shows the activity's rating dialog 13 at the 2nd,
	 * 6th, 15th and 30th win, when a store is installed, until the user has chosen "Rate now"
	 * (the game then saves "ratingCounter" as 100000 in its settings).
	 */
	public void testShowRatingDialog()
	{
		mBaseMatchWins++;
		SaveAppSettings();

		if (mGooglePlayStoreInstalled && getSharedPreferences("backgammon-prefs", 0).getInt("ratingCounter", 0) < 100000)
		{
			for (int threshold : RATING_THRESHOLDS)
			{
				if (mBaseMatchWins == threshold)
				{
					showDialog(13);
				}
			}
		}
	}

	// Cross-promotion screen -------------------------------------------------------------------

	/**
	 * Stand-in: the cross-promotion network's catalogue is a plain built-in list of the maker's
	 * other games (name, package) with a plain coloured placeholder icon each.
	 */
	protected static final String[][] CROSS_PROMOTION_GAMES =
	{
		{ "Chess", "uk.co.zalnovik.chess" },
		{ "Draughts", "uk.co.zalnovik.checkers" },
		{ "Sudoku", "uk.co.zalnovik.sudoku" },
		{ "Go", "uk.co.zalnovik.go" },
		{ "Spades", "uk.co.zalnovik.spades" },
		{ "Dominoes", "uk.co.zalnovik.dominoes" },
	};
	private static final int[] CROSS_PROMOTION_COLOURS = { 0xff3f51b5, 0xffc62828, 0xff2e7d32, 0xff6d4c41, 0xff00838f, 0xff8e24aa };

	/**
	 * Fills the slots named by crossPromButtons/Text/Tick/Slots: an icon button, the name and, where
	 * that game is installed, a tick. Unused slots stay empty and invisible. Clicks go to the activity's
	 * listener, which hands them to processMoreGamesIconClick.
	 */
	public void prepareMoreGamesLayout()
	{
		mTotalCrossPromAds = 0;
		if (crossPromSlots == null)
		{
			return;
		}

		int games = Math.min(CROSS_PROMOTION_GAMES.length, crossPromSlots.length);
		float density = getResources().getDisplayMetrics().density;
		int iconSize = (int) (36 * density);
		int tickSize = (int) (14 * density);

		for (int i = 0; i < crossPromSlots.length; i++)
		{
			LinearLayout holder = (LinearLayout) findViewById(crossPromSlots[i]);
			if (holder == null)
			{
				continue;
			}
			if (i >= games)
			{
				holder.setVisibility(View.INVISIBLE);
				continue;
			}
			holder.setVisibility(View.VISIBLE);
			holder.setOrientation(LinearLayout.VERTICAL);
			holder.setGravity(Gravity.CENTER);

			String name = CROSS_PROMOTION_GAMES[i][0];

			GradientDrawable icon = new GradientDrawable();
			icon.setShape(GradientDrawable.OVAL);
			icon.setColor(CROSS_PROMOTION_COLOURS[i % CROSS_PROMOTION_COLOURS.length]);
			icon.setSize(iconSize, iconSize);

			ImageButton button = (ImageButton) findViewById(crossPromButtons[i]);
			if (button == null)
			{
				button = new ImageButton(this);
				button.setId(crossPromButtons[i]);
				button.setBackground(null);
				button.setPadding(0, 0, 0, 0);
				holder.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			button.setImageDrawable(icon);
			button.setContentDescription(name);
			button.setOnClickListener(getOnClickListener());

			// The name, then a tick where the game is installed, in one row under the icon
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER);

			TextView text = new TextView(this);
			text.setId(crossPromText[i]);
			text.setText(name);
			text.setTextSize(12);
			if (GetFont() != null)
			{
				text.setTypeface(GetFont(), Typeface.BOLD);
			}
			row.addView(text);

			ImageView tick = new ImageView(this);
			tick.setId(crossPromTick[i]);
			tick.setImageResource(android.R.drawable.checkbox_on_background);
			tick.setContentDescription("Installed");
			tick.setVisibility(isPackageInstalled(CROSS_PROMOTION_GAMES[i][1]) ? View.VISIBLE : View.GONE);
			row.addView(tick, new LinearLayout.LayoutParams(tickSize, tickSize));

			holder.addView(row);
		}
		mTotalCrossPromAds = games;
	}

	/**
	 * Opens the store page of the game in the clicked slot.
	 */
	public void processMoreGamesIconClick(int viewId)
	{
		for (int i = 0; i < mTotalCrossPromAds; i++)
		{
			if (crossPromButtons[i] == viewId)
			{
				String packageName = CROSS_PROMOTION_GAMES[i][1];
				trackerSend("Cross Prom", "Click", packageName, i);

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try
				{
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					Log.w(TAG, "No store to open " + packageName);
				}
				return;
			}
		}
	}

	/**
	 * Stand-in: every how many runs the cross-promotion screen would be offered.
	 */
	public int GetMoreGamesFrequency()
	{
		return 5;
	}

	// Privacy link -----------------------------------------------------------------------------

	/**
	 * Puts the privacy-policy link into the label (after its text, or after the version when
	 * withVersion), and adds a new label to the group. A tap opens the policy page.
	 */
	public void createPrivacyLink(ViewGroup group, TextView label, boolean addToGroup, boolean unused, boolean withVersion)
	{
		if (label == null)
		{
			return;
		}

		SpannableStringBuilder text = new SpannableStringBuilder();
		if (withVersion)
		{
			String versionName = "";
			try
			{
				versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
			text.append("Version ").append(versionName);
		}
		else if (label.getText() != null)
		{
			text.append(label.getText());
		}

		if (DoPrivacyPolicy())
		{
			if (text.length() > 0)
			{
				text.append("\n");
			}
			int start = text.length();
			text.append("Privacy policy");
			text.setSpan(new UnderlineSpan(), start, text.length(), 0);

			label.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)));
					}
					catch (ActivityNotFoundException e)
					{
						Log.w(TAG, "No browser to open the privacy policy");
					}
				}
			});
		}
		label.setText(text);

		if (addToGroup && (group != null) && (label.getParent() == null))
		{
			group.addView(label);
		}
	}

	// Stand-ins for services that are not rebuilt ---------------------------------------------

	/**
	 * Stand-in: analytics. The event is written to the log.
	 */
	public void trackerSend(String category, String action, String label, long value)
	{
		Log.i(TAG, "trackerSend: " + category + " / " + action + " / " + label + " / " + value);
	}

	/**
	 * Stand-in: the licence server always refuses, so the game stays locked.
	 */
	private void checkLicence()
	{
		Log.w(TAG, "Licence check refused (licence server stand-in)");
		mGameLocked = true;
	}

	/**
	 * Stand-in: data consent is not asked, so use of data is always allowed.
	 */
	public boolean GetOkToUseData()
	{
		return true;
	}

	/**
	 * Stand-in: nothing runs after the intro screen (consent and ads are not rebuilt).
	 */
	public void AfterIntroScreenExit()
	{
	}

	/**
	 * Stand-in: interstitial ads and the cross-promotion network's popups are not shown.
	 */
	public void attemptShowInterstitial(boolean allowed, boolean force, boolean atStart, int popupType)
	{
		Log.i(TAG, "attemptShowInterstitial stand-in: popup type " + popupType);
	}

	/**
	 * Stand-in: banner ads. No banner is set up; reported ready so none is asked for.
	 */
	public void SetupBannerAd(ViewGroup container)
	{
	}

	public boolean BannerAdsReady()
	{
		return true;
	}

	public void killAdViews(boolean all)
	{
	}

	// Hooks the activity overrides -------------------------------------------------------------

	/**
	 * The activities' dialogs use the floating WaxTheme, as the older app always does.
	 */
	public boolean getUsingNonFloatingDialogs()
	{
		return false;
	}

	private boolean isPackageInstalled(String packageName)
	{
		try
		{
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public void HideActionBar(boolean fromUser)
	{
	}

	public void ShowActionBar(boolean show)
	{
	}

	protected boolean attemptInternalStatsLoad()
	{
		return true;
	}

	protected boolean areThereExistingInternalStatsLogged()
	{
		return false;
	}

	public boolean userHasExistingStats()
	{
		return areThereExistingInternalStatsLogged();
	}

	public boolean checkIfExternalStatsFileExists()
	{
		return false;
	}

	public void responseToRestoreOldStats(boolean answer)
	{
	}

	protected boolean usingNewPermissionSystemForExternalStorage()
	{
		return false;
	}

	/**
	 * Reads statistics written by saveStatsToStream. This base keeps none, so nothing is read.
	 */
	public boolean loadStatsFromStream(InputStream input, boolean checkOnly)
	{
		return true;
	}

	public boolean saveStatsToStream(OutputStream os)
	{
		return true;
	}

	public View.OnClickListener getOnClickListener()
	{
		return null;
	}

	public int GetRunCounter()
	{
		return 0;
	}

	public boolean DoPrivacyPolicy()
	{
		return true;
	}

	public boolean Get_ScreenTransitions()
	{
		return true;
	}

	public int GetDialogBackground()
	{
		return 0;
	}

	public int GetDialogStyle()
	{
		return 0;
	}

	public Typeface GetFont()
	{
		return null;
	}

	public void PlayButtonSFX()
	{
	}

	public void SaveAppSettings()
	{
	}

	public String Get_AppName()
	{
		return getPackageName();
	}

	public String Get_AppTitle()
	{
		return getApplicationInfo().loadLabel(getPackageManager()).toString();
	}

	public String Get_AppName_OldAndNew(int oldAndNew)
	{
		return Get_AppTitle();
	}

	protected String getRateMeText()
	{
		return "";
	}

	public boolean UsesCloudSave()
	{
		return false;
	}

	public boolean UsesMultiplayer()
	{
		return false;
	}

	public boolean IsVersionPaid()
	{
		return false;
	}

	public boolean IsAmazonVersion()
	{
		return false;
	}

	// Licence hooks: read only when NeedsLicenceCheck() is true, by the licence stand-in
	public boolean NeedsLicenceCheck()
	{
		return false;
	}

	protected String Get_PublicKey_PaidVersion()
	{
		return null;
	}

	protected byte[] Get_Salt()
	{
		return null;
	}

	// Ad and cross-promotion network hooks (their services are stand-ins)
	public long GetPKID()
	{
		return 0;
	}

	public void BannerAdLoaded_Specific()
	{
	}

	public boolean GetLargeAdsOk()
	{
		return false;
	}

	public int Get_AdContainerID()
	{
		return 0;
	}
}
