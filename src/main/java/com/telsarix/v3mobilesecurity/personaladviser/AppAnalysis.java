package com.telsarix.v3mobilesecurity.personaladviser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.personaladviser.rulemodel.category;
import com.telsarix.v3mobilesecurity.personaladviser.rulemodel.operation;
import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonIOException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Singleton that matches installed apps against the privacy rule tree. It keeps results per app
 * (app to category names) and per category (category to package names).
 */
public class AppAnalysis {

	private static AppAnalysis mInstance;
	private static String myPkgName;
	private HashMap<String, ArrayList<String>> mCategoryInfo;
	private HashMap<String, ArrayList<String>> mApplicationInfo;

	private HashMap<String, PrivacyTree> mTree;

	private HashSet<String> mPermissionSet;

	private final String PrivacyTree = "tree";

	public static boolean needToUpdate = false;
	
	private AppAnalysis() {
		mCategoryInfo = new HashMap<String, ArrayList<String>>();
		mApplicationInfo = new HashMap<String, ArrayList<String>>();
		mTree = new HashMap<String, PrivacyTree>();
		mPermissionSet = new HashSet<String>();
	}

	/**
	 * 앱 분석 함수
	 * @param ctx 컨텍스트
	 * @param pkgName 앱 패키지명
	 * @param opSet 앱 분석 규칙 리스트
	 * @return 앱에 루틴의 규칙 매칭 결과
	 */
	private int analysis(Context ctx, String pkgName, ArrayList<operation> opSet) {

		boolean hasOper = false;
		int ret = -1;

		for (operation item : opSet) {
			// 하위 규칙의 결과를 먼저 계산
			if (item.getItem() == null) {

				ArrayList<operation> childrenOp = item.getOperation();
				ret = analysis(ctx, pkgName, childrenOp);
				// Evaluate the children once; their bits are combined below.
				hasOper = true;
			}

			if (item.getItem() != null) {
				if (item.getBase().equals("1")) { // permission
					ret = getResultWithOperation(mPermissionSet, item.getItem(), item.getName());
					item.setBits(ret);
				} else if (item.getBase().equals("2")) { // activity
					ret = getResultWithOperation(ctx, pkgName, item.getItem(), item.getName());
					item.setBits(ret);
				}
			}
			// Combine the children's bits, using this item's name as the operator.
			if (hasOper == true) {
				ret = checkOperationBit(item.getOperation(), item.getName());
				item.setBits(ret);
				hasOper = false;
			}
		}
		return ret;
	}

	/**
	 * 하위 규칙들의 매칭 결과를 연산자로 합치는 함수
	 * @param opSet 앱 분석 규칙 루틴 리스트
	 * @param oper 연산자 ("or" 또는 "and")
	 * @return 매칭 결과
	 */
	private int checkOperationBit(ArrayList<operation> opSet, String oper) {
		// Start at 1 for "and" and 0 for "or", so an empty list gives 1 or 0. Any other operator
		// returns 1 unchanged. Example: "or" over {0,1} gives 1, and "and" over {1,0} gives 0.
		int result = 1;
		if (oper.equals("or")) {
			result = 0;
		}

		for (operation o : opSet) {
			if (oper.equals("or")) {
				result |= o.getBits();
			} else if (oper.equals("and")) {
				result &= o.getBits();
			}
		}
		return result;
	}

	/**
	 * 프라이버시 트리 업데이트 필요 여부 체크하는 함수
	 * @param ctx 컨텍스트
	 * @return 업데이트 필요 여부
	 */
	private boolean doHaveUpdates(Context ctx) {
		boolean ret = false;
		File srcDir = ctx.getFilesDir();
		// The update file is written by patchPrivacyRule. While it exists, parseRule reparses on
		// every call.
		for (File src: srcDir.listFiles()) { 
			if (src.getName().equals(PersonalAdviserConst.NewFile)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public static AppAnalysis getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AppAnalysis();
			// The package name is captured only on the first call.
			myPkgName = context.getApplicationInfo().packageName;
		}
		return mInstance;
	}

	/**
	 * 액티비티 리스트 조사 함수
	 * @param ctx 컨텍스트
	 * @param pkgName 앱 패키지명
	 * @param activitySet 액티비티 리스트
	 * @param oper 검사 루틴
	 * @return 액티비티 매칭 결과
	 */
	private int getResultWithOperation(Context ctx, String pkgName, ArrayList<String> activitySet, String oper) {
		// Stops at the first match for "or" and the first miss for "and". An empty list gives 0
		// for "or" and 1 for "and". An unknown operator gives -1.
		int ret = -1;
		if (oper.equals("or")) {
			ret = 0;
			for (String item : activitySet) {
				int result = 0;
				boolean ifTrue = queryActivityInPkg(ctx, pkgName, item);
				if (ifTrue == true) {
					result = 1;
				}
				ret = ret | result;
				if (ret == 1) {
					break;
				}
			}
		} else if (oper.equals("and")) {
			ret = 1;
			for (String item : activitySet) {
				
				int result = 0;
				boolean ifTrue = queryActivityInPkg(ctx, pkgName, item);
				if (ifTrue == true) {
					result = 1;
				}
				ret = ret & result;
				if (ret == 0) {
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * 퍼미션 리스트 조사 함수
	 * @param permissionSet 퍼미션리스트
	 * @param item 검사할 퍼미션 아이템
	 * @param oper 루틴
	 * @return 퍼미션 매칭 결과
	 */
	private int getResultWithOperation(HashSet<String> permissionSet, ArrayList<String> item, String oper) {
		// Same rules as the activity version: short-circuit, an empty list gives 0 or 1, and an
		// unknown operator gives -1.
		int ret = -1;
		if (oper.equals("or")) {
			ret = 0;
			for (String permItem : item) {
				int result = 0;
				if (permissionSet.contains(permItem) == true) {
					result = 1;
				}
				ret = ret | result;
				if (ret == 1) {
					break;
				}
			}
		} else if (oper.equals("and")) {
			ret = 1;
			for (String permItem : item) {
				
				int result = 0;
				if (permissionSet.contains(permItem) == true) {
					result = 1;
				}
				ret = ret & result;
				if (ret == 0) {
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * 진단 결과를 GA 서버에 저장하는 함수
	 * @param categoryName 취약점 카테고리 명
	 * @param value 값
	 */
	private void googleAnalytics(String categoryName, ArrayList<String> value) {
		// Only these two category names, as spelled in the rules, are reported. Each call sends
		// one event for every package collected so far in that category.
		if (categoryName.equals("eavesdropping")) {
			for (int i = 0; i < value.size(); i++) {
				AnalyticsReporter.sendEvent("개인정보도우미", "개인정보 도우미", "도청 가능 항목", value.get(i));
			}
		} else if (categoryName.equals("accesibility")) {
			for (int i = 0; i < value.size(); i++) {
				AnalyticsReporter.sendEvent("개인정보도우미", "개인정보 도우미", "접근성 항목", value.get(i));
			}
		}
	}

	/**
	 * 액티비티 명이 해당 패키지에 있는지 조사하는 함수
	 * @param ctx 컨텍스트
	 * @param pkgName 앱 패키지명
	 * @param componentName 액티비티 클래스명
	 * @return 해당 클래스 존재 여부
	 */
	private boolean queryActivityInPkg(Context ctx, String pkgName, String componentName) {
		PackageManager pm = ctx.getPackageManager();
		Intent intent = new Intent();
		// An explicit component intent: true only if this exact class in pkgName resolves as an
		// activity.
		intent.setComponent(new ComponentName(pkgName, componentName));

		if (!pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * 앱의 퍼미션 리스트를 파싱하여 멤버 변수에 저장하는 함수
	 * @param ctx 컨텍스트
	 * @param pkgName 앱 패키지 명
	 */
	private void setPermissionInfo(Context ctx, String pkgName) {
		// Cleared first so the previous app's permissions can't match this app. If the package
		// isn't found, the set stays empty.
		mPermissionSet.clear();
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
			String[] permissions = pInfo.requestedPermissions;
			if (permissions != null) {
				for (int i = 0; i < permissions.length; i++) {
					mPermissionSet.add(permissions[i]);
				}
			}

			String filter = "android.app.action.DEVICE_ADMIN_ENABLED";
			Intent intent = new Intent(filter);

			// A package's device-admin receiver adds the permission it requires. This lets rules
			// detect device admins through a permission string.
			List<ResolveInfo> riList = pm.queryBroadcastReceivers(intent, 0);
			for (ResolveInfo ri : riList) {
				ActivityInfo ai = ri.activityInfo;
				if (ai.packageName.equals(pkgName)) {
					mPermissionSet.add(ai.permission);					
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * 앱 정보 분석 함수
	 * @param ctx 컨텍스트
	 * @param appInfo 앱 정보 클래스
	 */
	public void analysis(Context ctx, ApplicationInfo appInfo) {

		// 시스템 앱이면 넘어가기
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
			return;
		}

		// Must run before the category loop, since the permission rules read mPermissionSet.
		setPermissionInfo(ctx, appInfo.packageName);
		ArrayList<String> result = mApplicationInfo.get(appInfo.packageName);
		if (result == null) {
			result = new ArrayList<String>();
		}
		
		// Precondition: parseRule must have succeeded, otherwise there is no tree.
		for (category item : mTree.get(PrivacyTree).getCategory()) {

			ArrayList<String> pkgSet = mCategoryInfo.get(item.getName());
			int ret = analysis(ctx, appInfo.packageName, item.getOperation());
			if (ret == 1) {

				if (pkgSet == null) {
					pkgSet = new ArrayList<String>();
				}
				pkgSet.add(appInfo.packageName);
				mCategoryInfo.put(item.getName(), pkgSet);
				
				result.add(item.getName());
				googleAnalytics(item.getName(), pkgSet);
			}
		}
		// An app gets an entry only if at least one category matched.
		if (result.size() > 0) {
			mApplicationInfo.put(appInfo.packageName, result);
		}
	}

	/**
	 * 설치된 모든 앱을 분석하여 결과를 멤버 변수에 저장하는 함수
	 * @param ctx 컨텍스트
	 */
	public void analysisInstalledApps(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		try {
			List<ApplicationInfo> packageInfo = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			// Any exception ends the scan silently and leaves partial results.
			clearResult();
			for (ApplicationInfo appInfo : packageInfo) {

				if (appInfo.flags == ApplicationInfo.FLAG_SYSTEM || appInfo.packageName.equals(myPkgName)) {
					continue;
				}

				analysis(ctx, appInfo);
			}
		} catch (Exception e) {
		}
	}

	public void clearResult() {
		mApplicationInfo.clear();
		mCategoryInfo.clear();
	}

	/**
	 * 앱 분석 결과 리턴하는 함수
	 * @return 앱 분석 결과
	 */
	public HashMap<String, ArrayList<String>> getAppplicationInfo() {
		// Returns the live map, so clearResult and later analysis change what callers hold.
		return mApplicationInfo;
	}

	/**
	 * 카테고리(점검항목) 분석 결과 리턴하는 함수
	 * @return 카테고리 분석 결과
	 */
	public HashMap<String, ArrayList<String>> getCategoryInfo() {
		return mCategoryInfo;
	}

	/**
	 * 프라이버시 트리 리턴하는 함수
	 * @return 프라이버시 트리
	 */
	public PrivacyTree getPrivacyTree() {
		return mTree.get(PrivacyTree);
	}

	/**
	 * 업데이트 확인 및 트리 가져오기 함수
	 * @param ctx 컨텍스트
	 * @return 파싱 결과 코드 (0: 성공)
	 */
	public int parseRule(Context ctx) {
		int ret = 0;
		// Parses only when no tree exists yet or the update file is present. Otherwise it returns
		// 0.
		if (mTree.get(PrivacyTree) == null || doHaveUpdates(ctx)  ) {
			RuleParser parser = RuleParser.getInstance(ctx);
			try {
				ret = parser.parse();
				if (ret == 0) {
					// The tree is replaced only on success; after a failure the previous tree
					// stays.
					setPrivacyTree(parser.getPrivacyTree());
				}
			} catch (FileNotFoundException e) {
				ret = -1;
			} catch (JsonSyntaxException e) {
				ret = -2;
			} catch (JsonIOException e) {
				ret = -3;
			} catch (IOException e) {
				ret = -5;
			} catch (Exception e) {
				ret = -4;
			}
		}
		return ret;
	}

	/**
	 * Copies the bundled rule asset into the files directory as the update file, so the next
	 * parseRule reparses. Errors are ignored.
	 */
	public void patchPrivacyRule(Context ctx) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = ctx.getAssets().open(PersonalAdviserConst.RuleFile);
			out = new FileOutputStream(new File(ctx.getFilesDir(), PersonalAdviserConst.NewFile));

			int buffSiz  = in.available();
			byte[]  buffer = new byte[buffSiz];
			in.read(buffer);
			out.write(buffer);
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			try {
				if (out != null) {
					out.close();
				} 
			} catch (IOException e) {
			}
		}
	}

	public void setPrivacyTree(PrivacyTree tree) {
		mTree.put(PrivacyTree, tree);
	}
}
