/*
 * Receives the result of the root check that ScanResultManager.runScan starts and keeps the
 * type-110 record in step with it. A non-zero rule id counts as rooted. In that case the manager's
 * scan state gains its rooted bit and a type-110 record is saved, or is replaced when deleteOnFail
 * is set and one already exists. Otherwise any such record is deleted. None of these writes
 * notifies listeners; the optional callback receives the rooted flag.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import com.telsarix.enginesdk.rootcheck.RootCheckElement;
import com.telsarix.enginesdk.rootcheck.RootCheckInfo;
import com.telsarix.enginesdk.rootcheck.RootCheckListener;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;
import com.telsarix.v3mobilesecurity.security.LockStateListener;

class RootCheckCallback implements RootCheckListener {
    final ScanResultManager manager;
    final boolean deleteOnFail;
    final LockStateListener resultCallback;

    RootCheckCallback(ScanResultManager manager1, boolean deleteOnFail1, LockStateListener callback) {
        manager = manager1;
        deleteOnFail = deleteOnFail1;
        resultCallback = callback;
    }

    @Override
    public void onCheckComplete() {

    }

    @Override
    public void onRootDetected(int status, RootCheckElement element, RootCheckInfo info) {
        boolean isRooted = info.getRuleID() != 0;
        if(isRooted) {
            AnalyticsReporter.sendEvent(null, "보안 점검",  "보안점검 결과", "보안점검 결과 루팅됨");

            // bit 2: device is rooted
            manager.scanState |= 2;

            // An existing record is left unchanged unless deleteOnFail is set; replacing it gives
            // it a fresh timestamp from createRecord.
            if(manager.getRecordsByStatus(110).size() > 0) {
                if(deleteOnFail) {
                    manager.deleteRecordByType(110, false);
                    CardItem card = ScanResultManager.createRecord(0, 110);
                    manager.saveRecord(card, false);
                }
            } else {
                CardItem card = ScanResultManager.createRecord(0, 110);
                manager.saveRecord(card, false);
            }
        }
        else {
            manager.deleteRecordByType(110, false);
        }

        if(resultCallback != null) {
            resultCallback.onLockStateChanged(isRooted);
        }
    }
}
