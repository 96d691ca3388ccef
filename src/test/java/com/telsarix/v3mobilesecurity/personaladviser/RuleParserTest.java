/*
 * Checks which rule source RuleParser picks and how AppAnalysis matches apps against the parsed
 * rules, plus a gson round trip of the operation model. saveSealed writes a rule file made of the
 * SHA-256 of the plain text, followed by that text encrypted with AES/ECB under a key that
 * SecureFileLoader.permuteKey derives from the hash. When no such file exists, the shipped asset
 * is read. A saved file replaces the asset only when it is intact, as the tampered case shows.
 * Analysis tests install apps through AdviserTest.install and clear earlier results before
 * analysing.
 */
package com.telsarix.v3mobilesecurity.personaladviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telsarix.mobilecommon.AuthManager.SecureFileLoader;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.personaladviser.rulemodel.category;
import com.telsarix.v3mobilesecurity.personaladviser.rulemodel.operation;
import com.telsarix.v3mobilesecurity.personaladviser.rulemodel.operationDeserializer;
import com.telsarix.v3mobilesecurity.personaladviser.rulemodel.operationSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The rules beneath the adviser: the protected rule file, permission matching, the gson model. */
@RunWith(RobolectricTestRunner.class)
public class RuleParserTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One category, custom, holding one or operation of base 1 over the CAMERA permission.
     */
    private static final String CUSTOM = "{\"category\":[{\"name\":\"custom\","
            + "\"operation\":[{\"name\":\"or\",\"base\":\"1\",\"item\":[\"android.permission.CAMERA\"]}]}]}";

    /**
     * permuteKey is private, so reflection calls it with the hash; the cast to Object passes the
     * array as a single argument.
     */
    private void saveSealed(String plain, boolean tamper) throws Exception {
        byte[] data = plain.getBytes("UTF-8");
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(data);
        Method permute = SecureFileLoader.class.getDeclaredMethod("permuteKey", byte[].class);
        permute.setAccessible(true);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec((byte[]) permute.invoke(null, (Object) hash), "AES"));
        byte[] body = cipher.doFinal(data);
        // Flipping the low bit of ciphertext byte 3 changes the whole first decrypted 16-byte
        // block, so the decrypted text no longer matches the stored hash.
        if (tamper) body[3] ^= 1;
        // MODE_PRIVATE replaces any earlier file, so each call leaves only the latest rule file:
        // the 32-byte hash first, then the ciphertext.
        try (FileOutputStream out = context.openFileOutput(PersonalAdviserConst.NewFile, Context.MODE_PRIVATE)) {
            out.write(hash);
            out.write(body);
        }
    }

    /**
     * Fails the test unless parse reports SUCCESS, then returns the tree just parsed.
     */
    private PrivacyTree parse() throws Exception {
        RuleParser parser = RuleParser.getInstance(context);
        assertEquals(RuleConst.SUCCESS, parser.parse());
        return parser.getPrivacyTree();
    }

    /**
     * Puts a comma after each category name, the same shape as the expected string built from the
     * resource array.
     */
    private static String names(PrivacyTree tree) {
        StringBuilder s = new StringBuilder();
        for (category c : tree.getCategory()) s.append(c.getName()).append(',');
        return s.toString();
    }

    @Test
    public void shippedRulesCoverEveryCategoryAndOnlyAVerifiedUpdateReplacesThem() throws Exception {
        // no rule file yet: the shipped asset is verified, kept as the parsed copy and read
        StringBuilder expected = new StringBuilder();
        // The resource array lists the shipped category names in the order the parsed tree is
        // expected to keep.
        for (String rule : context.getResources().getStringArray(R.array.adviser_rule_str)) expected.append(rule).append(',');
        assertEquals(expected.toString(), names(parse()));

        // A tampered file is ignored, and the shipped rules stay in use.
        saveSealed(CUSTOM, true);
        assertEquals(expected.toString(), names(parse()));

        // An intact file is used instead of the asset, leaving only the custom category.
        saveSealed(CUSTOM, false);
        assertEquals("custom,", names(parse()));
    }

    @Test
    public void missingRuleFileWithoutAssetIsAFileError() throws Exception {
        // Every access to assets throws, and a fresh test has no rule file, so parse has no source
        // and reports PARSE_FILE_ERR.
        Context noAssets = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        };
        assertEquals(RuleConst.PARSE_FILE_ERR, RuleParser.getInstance(noAssets).parse());
    }

    @Test
    public void permissionsMatchOrAndNestedRulesAndSystemAppsAreSkipped() throws Exception {
        AdviserTest.install("com.example.spy", "android.permission.RECORD_AUDIO", "android.permission.INTERNET",
                "android.permission.SEND_SMS");
        AdviserTest.install("com.example.mic", "android.permission.RECORD_AUDIO");
        AppAnalysis analysis = AppAnalysis.getInstance(context);
        analysis.setPrivacyTree(parse());
        // clearResult drops earlier results, so the maps below hold only these analyses.
        analysis.clearResult();
        for (String pkg : new String[]{"com.example.spy", "com.example.mic"}) {
            analysis.analysis(context, context.getPackageManager().getApplicationInfo(pkg, 0));
        }
        // Setting FLAG_SYSTEM and analysing spy again adds nothing: its categories stay the same,
        // and the eavesdropping list names it once.
        ApplicationInfo system = context.getPackageManager().getApplicationInfo("com.example.spy", 0);
        system.flags |= ApplicationInfo.FLAG_SYSTEM;
        analysis.analysis(context, system);

        // spy's RECORD_AUDIO with INTERNET meets eavesdropping, and SEND_SMS meets message; mic,
        // with RECORD_AUDIO alone, meets no rule and gets no entry.
        assertEquals(Arrays.asList("eavesdropping", "message"), analysis.getAppplicationInfo().get("com.example.spy"));
        assertNull(analysis.getAppplicationInfo().get("com.example.mic"));
        assertEquals(Arrays.asList("com.example.spy"), analysis.getCategoryInfo().get("eavesdropping"));
    }

    @Test
    public void aRuleNestedUnderAnotherCountsWithItsOwnResult() throws Exception {
        // An outer or of base 0 has two children: an or on CAMERA, which spy lacks, and an and of
        // base 0 over RECORD_AUDIO and INTERNET, both of which spy has. The and child holds, so
        // the outer or holds, and spy lands in nested.
        saveSealed("{\"category\":[{\"name\":\"nested\",\"operation\":[{\"name\":\"or\",\"base\":\"0\",\"operation\":["
                + "{\"name\":\"or\",\"base\":\"1\",\"item\":[\"android.permission.CAMERA\"]},"
                + "{\"name\":\"and\",\"base\":\"0\",\"operation\":["
                + "{\"name\":\"or\",\"base\":\"1\",\"item\":[\"android.permission.RECORD_AUDIO\"]},"
                + "{\"name\":\"or\",\"base\":\"1\",\"item\":[\"android.permission.INTERNET\"]}]}]}]}]}", false);
        AdviserTest.install("com.example.spy", "android.permission.RECORD_AUDIO", "android.permission.INTERNET");
        AppAnalysis analysis = AppAnalysis.getInstance(context);
        analysis.setPrivacyTree(parse());
        analysis.clearResult();
        analysis.analysis(context, context.getPackageManager().getApplicationInfo("com.example.spy", 0));
        assertEquals(Arrays.asList("nested"), analysis.getAppplicationInfo().get("com.example.spy"));
    }

    @Test
    public void serializedOperationsReadBackTheSame() {
        operation net = new operation();
        net.setName("or");
        net.setBase("1");
        net.setItem(new ArrayList<String>(Arrays.asList("a.NET", "a.WIFI")));
        operation both = new operation();
        both.setName("and");
        both.setBase("0");
        // setOperation takes one operation, while getOperation returns a list, so the child is
        // read back at index 0.
        both.setOperation(net);

        // Each Gson registers one adapter, so writing uses only the serializer and reading uses
        // only the deserializer.
        Gson out = new GsonBuilder().registerTypeAdapter(operation.class, new operationSerializer()).create();
        Gson in = new GsonBuilder().registerTypeAdapter(operation.class, new operationDeserializer()).create();
        operation back = in.fromJson(out.toJson(both, operation.class), operation.class);
        assertEquals("and", back.getName());
        operation child = back.getOperation().get(0);
        assertEquals("or", child.getName());
        assertEquals("1", child.getBase());
        assertEquals(Arrays.asList("a.NET", "a.WIFI"), child.getItem());
    }
}
