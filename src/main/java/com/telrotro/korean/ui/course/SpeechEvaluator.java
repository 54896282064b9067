/*
 * Scores recorded dialog lines on one background loop and keeps each result as a JSON file beside
 * its recording. evaluate() puts a Task into a shared pool keyed by dialog id and wakes the loop.
 * The loop takes tasks one at a time and runs doScoreAction, marking the task as running
 * meanwhile. Each Task builds a Result, caches it, writes it to the record path with "wav"
 * replaced by "score", and then calls onScoreComplete on the main thread. getScore turns a cached
 * or saved Result into a level, and reset() empties the cache.
 */
package com.telrotro.korean.ui.course;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.mofun.utils.FileUtil;
import com.telrotro.api.Api;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.ui.home.HomeActivity;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import score.mofun.pachira.Result;
import score.mofun.pachira.ScoreExecute;

public class SpeechEvaluator {
	/**
	 * Guards sTaskPool, and is the monitor the loop waits on and evaluate() notifies.
	 */
	static Object sLocker = new Object();
	/**
	 * Pending tasks keyed by dialog id, so queuing a line that is still pending replaces its older
	 * task instead of adding a second one.
	 */
	static Hashtable<Long, Task> sTaskPool = new Hashtable<>();
	/**
	 * Results cached by dialog id, filled by getScore and by each finished task; it is read
	 * outside sLocker and relies on Hashtable's own locking.
	 */
	static Hashtable<Long, Result> sScoreHashMap = new Hashtable<>();
	/**
	 * Started once, when the class is loaded, and runs forever on one worker. Under the lock it
	 * removes one pending task, or waits when the pool is empty. It then scores that task outside
	 * the lock, so evaluate() can keep queuing meanwhile.
	 */
	static Action0 sEvaluateAction = new Action0() {
		@Override
		public void call() {
			while (true) {
				Task task = null;
				synchronized (sLocker) {
					if (!sTaskPool.isEmpty()) {
						// Hashtable enumeration order is not insertion order, so tasks are not
						// taken first in, first out.
						task = sTaskPool.elements().nextElement();
						sTaskPool.remove(task.dialogItem.dialog_id);
					} else {
						if (AppConfig.DEBUG) Log.d("SpeechEvaluator", "wait for next evaluation");
						try {
							sLocker.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// After a wake-up, task stays null and the loop goes round to look at the pool
				// again.
				if (task != null) {
					try {
						task.isRunning = true;
						// Any exception is printed and the loop continues; finally clears
						// isRunning either way.
						task.doScoreAction();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						task.isRunning = false;
					}
				}
			}
		}
	};

	static {
		//启动评测线程
		Schedulers.io().createWorker().schedule(sEvaluateAction);
	}

	public SpeechEvaluator() {

	}

	public static void evaluate(Task task) {
		synchronized (sLocker) {
			// The loop only waits when the pool is empty, so a notify is needed only when this put
			// turns an empty pool into a non-empty one.
			boolean needStart = sTaskPool.isEmpty();//空闲队列
			sTaskPool.put(task.dialogItem.dialog_id, task);//加入队列
			if (needStart) {
				sLocker.notifyAll();//触发开放队列线程运行
			}
		}
	}

	/**
	 * Collects saved results for the given items straight from their score files and skips items
	 * without a readable one; the cache is neither read nor filled.
	 */
	public static Hashtable<Long, Result> getScoreHashMap(@NonNull List<DialogItem> pDialogItems) {
		Hashtable<Long, Result> resultHashtable = new Hashtable<>();
		for (DialogItem dialogItem : pDialogItems) {
			Result result = getScoreResult(dialogItem);
			if (result != null) {
				resultHashtable.put(dialogItem.dialog_id, result);
			}
		}
		return resultHashtable;
	}

	public static void reset() {
		sScoreHashMap.clear();
	}

	public static Result getScoreResult(DialogItem dialogItem) {
		Result result = null;
		// The score path is the record path with each "wav" replaced by "score", e.g. /a/1.wav
		// becomes /a/1.score; read or parse failures are printed and give null.
		if (new File(dialogItem.getRecordFilePath().replace("wav", "score")).exists()) {
			try {
				String json_content = FileUtil.readJsonFile(dialogItem.getRecordFilePath().replace("wav", "score"));
				result = Api.apiGson().fromJson(json_content, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the level ScoreExecute derives from the cached or saved result, and 0 when there is
	 * no score file or reading fails. A result loaded from a file is cached, so later calls skip
	 * the disk until reset().
	 */
	public static int getScore(DialogItem dialogItem) {
		int level = 0;
		Result result;
		if (sScoreHashMap.get(dialogItem.dialog_id) == null) {
			if (!new File(dialogItem.getRecordFilePath().replace("wav", "score")).exists())
				return level;
			try {
				String json_content = FileUtil.readJsonFile(dialogItem.getRecordFilePath().replace("wav", "score"));
				result = Api.apiGson().fromJson(json_content, Result.class);
				// If the file parses to null, Hashtable.put throws, and the catch below turns that
				// into level 0.
				sScoreHashMap.put(dialogItem.dialog_id, result);
			} catch (Exception e) {
				e.printStackTrace();
				return level;
			}
		} else {
			result = sScoreHashMap.get(dialogItem.dialog_id);
		}
		if (result != null) {
			level = ScoreExecute.getResultLevel(result);
		}
		return level;
	}

	/**
	 * Fades in over 200 ms, moves from 20% of its own height below to 10% above over 1000 ms, and
	 * fades out over 1500 ms. No start offsets are set, so all three begin together, and the end
	 * state is kept.
	 */
	private AnimationSet getPushInAnimation() {

		AnimationSet set = new AnimationSet(true);

		Animation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(200);
		set.addAnimation(alpha);

		Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, //百分比
				Animation.RELATIVE_TO_SELF, 0.2f,
				Animation.RELATIVE_TO_SELF, -0.1f);
		translate.setDuration(1000);
		set.addAnimation(translate);

		alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(1500);
		alpha.setFillAfter(true);
		set.addAnimation(alpha);

		set.setFillAfter(true);
		return set;
	}

	private void doScoreLevelAnimation(int level, int score_perfect_count) {
		// Counts an int from 0 up to level over 500 ms with ease-in-out timing; the listeners act
		// on nothing.
		ValueAnimator anim = ValueAnimator.ofInt(0, level);
		anim.setDuration(500);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
			}
		});
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		anim.start();
	}

	/**
	 * One scoring job: the pool holds it until the loop runs it, and subclasses override
	 * onScoreComplete to get the final level.
	 */
	public static class Task {
		/**
		 * Set by the loop only while doScoreAction is executing.
		 */
		public boolean isRunning;
		public DialogItem dialogItem;
		public SectionDetail sectionDetail;
		/**
		 * Level set by doScoreAction, then read by scoreComplete and by the main-thread callback.
		 */
		private int score;

		public Task(@NonNull SectionDetail sectionDetail, @NonNull DialogItem dialogItem) {
			this.dialogItem = dialogItem;
			this.sectionDetail = sectionDetail;
		}

		/**
		 * When a feature file is found, its size is over 100 bytes and the system supports
		 * scoring, an empty Result is completed directly; otherwise a random result is built.
		 */
		final void doScoreAction() {
			String featureName = getFeaturePath(dialogItem.fea_v2);
			String fea_content = dialogItem.fea_content;
			dialogItem.getRecordFilePath();
			long fea_byte = dialogItem.fea_v2_byte;
			if (featureName != null && !featureName.isEmpty() && fea_byte > 100 && HomeActivity.SYSTEM_SUPPORT_SCORE) {
				Result result = new Result();
				if (AppConfig.DEBUG)
					Log.e("score org", String.valueOf(score) + " dialog_id:" + dialogItem.dialog_id);
				scoreComplete(result);
			} else {
				//评测忽略
				Result score_result = new Result();
				// Math.random()*2+6 lies in [6, 8) and the cast gives 6 or 7, so each field starts
				// as 60 or 70.
				score_result.rhythm = (int) (Math.random() * 2 + 6) * 10;
				score_result.pitch = (int) (Math.random() * 2 + 6) * 10;
				score_result.tone = (int) (Math.random() * 2 + 6) * 10;
				int score_error_count = 0;
				if (score_error_count == 1) {
					score = 2;
				} else if (score_error_count == 2) {
					score = 5;
				} else if (score_error_count == 3) {
					score = 9;
				} else {
					//随机生成评测
					double randomNum = Math.random();
					// Random level: below 0.2 gives 1 with all fields 1, and below 0.4 gives 5
					// with all fields 50. Anything higher gives 9, e.g. 0.73 gives 9 with rhythm
					// 50 and pitch and tone 90.
					if (randomNum < 0.2) {
						score = 1;
						score_result.rhythm = 1;
						score_result.pitch = 1;
						score_result.tone = 1;
					} else if (randomNum >= 0.2 && randomNum < 0.4) {
						score = 5;
						score_result.rhythm = 50;
						score_result.pitch = 50;
						score_result.tone = 50;
					} else {
						score = 9;
						score_result.rhythm = 50;
						score_result.pitch = 90;
						score_result.tone = 90;
					}
				}
				if (AppConfig.DEBUG) Log.e("score update", String.valueOf(score));
				scoreComplete(score_result);
			}
		}

		/**
		 * Marks the result perfect when the level is above 7, e.g. 9. It then fills in id and
		 * count, caches the result, saves it as JSON and posts the level to the main thread.
		 */
		private void scoreComplete(Result scoreResult) {
			int score_perfect_count = 0;
			int score_count = 0;
			if (score_perfect_count > 0) {
				scoreResult.score_perfect = 1;
			} else {
				if (score > 7) {
					scoreResult.score_perfect = 1;
				}
			}
			scoreResult.dialog_id = (int) dialogItem.dialog_id;
			scoreResult.score_count = ++score_count;
			if (AppConfig.DEBUG) Log.e("score", String.valueOf(score));
			// The range clamp comes after the perfect flag is set, so it only affects the value
			// passed to onScoreComplete.
			if (score < 0 || score > 10) {
				score = 1;
			}
			sScoreHashMap.put(dialogItem.dialog_id, scoreResult);
			String result_json = Api.apiGson().toJson(scoreResult);
			FileUtil.writeJsonFile(dialogItem.getRecordFilePath().replace("wav", "score"), result_json);
			// The callback reads the score field when it runs on the main thread, not when it is
			// posted.
			AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
				@Override
				public void call() {
					onScoreComplete(score);
				}
			});
		}

		/**
		 * Empty hook run on the main thread after the result is stored.
		 */
		public void onScoreComplete(int score) {

		}

		/**
		 * Looks for the file named by the URL in the buffer directory first, then in the section's
		 * store directory. It returns "" when neither has it, and doScoreAction treats that as no
		 * feature.
		 */
		private String getFeaturePath(String url) {
			String feaName = FileUtil.extractFileNameFromURI(url);
			if (new File(AppConfig.getBufferDir() + "/" + feaName).exists()) {
				return (AppConfig.getBufferDir() + "/" + feaName);
			} else if (new File(sectionDetail.getStoreDir() + "/" + feaName).exists()) {
				return (sectionDetail.getStoreDir() + "/" + feaName);
			} else {
				return "";
			}
		}
	}
}
