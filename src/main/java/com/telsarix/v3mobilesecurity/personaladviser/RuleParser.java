/*
 * Loads the privacy rule JSON from app storage into a shared PrivacyTree. parse() asks
 * getStrFromFile for a verified stream. That method first lets doesNeedToUpdate promote a
 * downloaded rule file. When an update is due and the rule file verifies, it copies that file over
 * the current-rule file, then opens the current-rule file through SecureFileLoader. The tree and
 * context are static, so every caller of getInstance shares them, and getPrivacyTree returns null
 * until a parse succeeds. getInstance must run before any other method because every file path is
 * built from the stored context.
 */
package com.telsarix.v3mobilesecurity.personaladviser;

import android.content.Context;

import com.telsarix.mobilecommon.AuthManager.SecureFileLoader;
import com.telsarix.mobilecommon.Util.io.FileUtils;
import com.telsarix.v3mobilesecurity.personaladviser.rulemodel.operation;
import com.telsarix.v3mobilesecurity.personaladviser.rulemodel.operationDeserializer;
import com.telsarix.v3mobilesecurity.personaladviser.rulemodel.operationSerializer;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RuleParser {
	private static RuleParser instance = null;
	/**
	 * Replaced on every getInstance call, so file paths use the context of the most recent caller.
	 */
	private static Context mCtx = null;
	private static PrivacyTree mTree = null;
	
	private String TAG = "PA_RULEPARSER";
	
	private boolean doesNeedToUpdate(){
		// if a downloaded rule file exists, move it onto the rule file and update;
		// otherwise update only when no parsed rule file exists
		File downloaded_file = new File(mCtx.getFilesDir(), PersonalAdviserConst.NewFile);
		File parsed_file = new File(mCtx.getFilesDir(), PersonalAdviserConst.Cur_RuleFile);
		boolean needToUpdate = true;
		if (downloaded_file.exists()) {
			File f = new File(mCtx.getFilesDir(), PersonalAdviserConst.RuleFile);
			if (f.exists()) {
				f.delete();
			}
			// The renamed file must still pass SecureFileLoader.verifyUpdate in getStrFromFile
			// before it replaces the current-rule file.
			downloaded_file.renameTo(f);
		} else if (parsed_file.exists()) {
			needToUpdate = false;
		}
		return needToUpdate;
	}
	
	public static RuleParser getInstance(Context ctx){
		mCtx = ctx;
		if (instance == null){
			instance = new RuleParser();
		}
		return instance;
	}
	
	public PrivacyTree getPrivacyTree(){
		return mTree;
	}
	
	private InputStream getStrFromFile(){
   		File ruleFile  = new File(mCtx.getFilesDir(), PersonalAdviserConst.RuleFile);
   		File parsedRuleFile =  new File(mCtx.getFilesDir(), PersonalAdviserConst.Cur_RuleFile);
   		
   		if (doesNeedToUpdate()
   				&& SecureFileLoader.verifyUpdate(mCtx, null, PersonalAdviserConst.RuleFile)){
   			// the rule file is copied only when its verification succeeds
   			if(parsedRuleFile.exists()){
   				parsedRuleFile.delete();
   			}
            FileInputStream is = null;
            FileOutputStream os = null;
            try {
            	is = new FileInputStream(ruleFile);
            	os = new FileOutputStream(parsedRuleFile);
            	FileUtils.copyStream(is, os);
            	// Gives the copy the same modification time as the rule file it came from.
            	parsedRuleFile.setLastModified(ruleFile.lastModified());
            } catch (IOException e) {
            } finally {
                if (is != null) {
                	try {
						is.close();
					} catch (IOException e) {
						// IGNORE
					}
                }
                if (os != null) {
                	try {
						os.close();
					} catch (IOException e) {
						// IGNORE
					}
                }
            }
   		}
   		// Reached whether or not a copy happened, so an existing current-rule file is used when no
   		// update is due or verification failed. A null return is handled by parse.
   		return SecureFileLoader.openVerifiedStream(mCtx, PersonalAdviserConst.Cur_RuleFile);
	}
	
	public int parse() throws IOException {
		InputStream istream = getStrFromFile();
		// On a null stream, patchPrivacyRule is asked to restore the rules and the load is retried
		// once; a second null gives PARSE_FILE_ERR.
		if(istream == null){
			Context context = mCtx;
			AppAnalysis.getInstance(context).patchPrivacyRule(context);
			istream = getStrFromFile();
			if (istream == null) {
				return RuleConst.PARSE_FILE_ERR;
			}
		}
		GsonBuilder gson = new GsonBuilder();
		// Both adapters are registered for operation. For fromJson only the deserializer matters:
		// it builds each operation object, with its nested children, through
		// operationDeserializer.
		gson.registerTypeAdapter(operation.class, new operationSerializer());
		gson.registerTypeAdapter(operation.class, new operationDeserializer());
		gson.setPrettyPrinting();
		InputStreamReader reader = new InputStreamReader(istream);
		try {
			// Gson's runtime exceptions on malformed JSON reach the caller, and the finally block
			// still closes the reader. In that case the assignment never happens, so mTree keeps
			// its previous value.
			mTree = gson.create().fromJson(reader, PrivacyTree.class);
		} finally {
			reader.close();
		}
		return RuleConst.SUCCESS;
	}
}
