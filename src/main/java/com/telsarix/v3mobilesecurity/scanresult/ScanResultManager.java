/*
 * Keeps the security scan's result records in the database and tells registered listeners when
 * they change. One process-wide instance, built on the application context, sends every read and
 * write through a new SecurityDbManager. Writes notify listeners only when their boolean flag is
 * true: saves and updates go through onStandardAuthResult and deletes through onServerAuthResult,
 * sometimes with a null item. runScan checks root, screen lock and unknown-source settings, keeps
 * a record for each finding and returns the findings as bits. The add methods look for an existing
 * matching record before saving.
 */
package com.telsarix.v3mobilesecurity.scanresult;

import android.content.Context;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.google.analytics.AnalyticsReporter;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;
import com.telsarix.v3mobilesecurity.security.LockStateListener;
import com.telsarix.v3mobilesecurity.security.SecurityStateManager;
import com.telsarix.v3mobilesecurity.urlscan.AASMessage;

import java.util.ArrayList;
import java.util.Iterator;

public class ScanResultManager {
	/**
	 * Double-checked locking; volatile ensures that a thread skipping the lock sees a fully
	 * constructed instance.
	 */
	private static volatile ScanResultManager mInstance = null;
	private Context mContext = null;
	private ArrayList<ScanRecordListener> mListeners = null;
  	PreferenceStore preferenceStore = null;
  	/**
  	 * Findings of the latest scan as OR-ed bits. runScan resets it to 0 and RootCheckCallback may
  	 * add the rooted bit; for example, rooted with no screen lock gives 2 | 4 = 6.
  	 */
  	int scanState = 0;
	
	public static ScanResultManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized(ScanResultManager.class) {
				if (mInstance == null) {
					mInstance = new ScanResultManager(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

    /**
     * The time field is set to the current epoch milliseconds written as a decimal string.
     */
    public static CardItem createRecord(int cardType, int itemType) {
        CardItem card = new CardItem();
        card.setCategory(cardType);
        card.setType(itemType);
        card.setTime(Long.toString(System.currentTimeMillis()));
        return card;
    }

    private void notifyAdded(CardItem item) {
		for(int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onStandardAuthResult(item);
		}
	}
	
	private void notifyRemoved(CardItem item) {
		for(int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onServerAuthResult(item);
		}
	}

    public static boolean isSameRecord(CardItem item1, CardItem item2) {
        return (item1.getId() == item2.getId());
    }

	private boolean isSameMessage(CardItem item, AASMessage message) {
		// All three fields must be equal; a null last time, path or result on the stored card
		// throws a NullPointerException.
		return item.getLasttime().equals(message.getLastTime())
				&& item.getPath().equals(message.getPath())
				&& item.getResult().equals(message.getResult());
	}

    final void saveRecord(CardItem item, boolean flag) {
        SecurityDbManager manager = new SecurityDbManager(mContext);
        manager.saveByType(4, item);
        manager = null;

        if(flag) {
            notifyAdded(item);
        }
    }

	public ArrayList<CardItem> getRecordsByStatus(int statusFlags) {
		SecurityDbManager manager = new SecurityDbManager(mContext);
		// Callers pass the same number they give createRecord as the item type, for example 110 in
		// the root handling.
		ArrayList<CardItem> items = (ArrayList<CardItem>) manager.queryByType(4, 2, statusFlags);
		manager = null;

		return items;
	}

    public ArrayList<CardItem> getRecordsByKind(int kind) {
        SecurityDbManager manager = new SecurityDbManager(mContext);
        // Kind 0 is what the duplicate checks in addRecord and addRecordUnlessDuplicate scan;
        // addMessages uses kind 9.
        ArrayList<CardItem> items = (ArrayList<CardItem>) manager.queryByType(4, 1, kind);
        manager = null;

        return items;
    }

    public ArrayList<CardItem> getAllRecords() {
        SecurityDbManager manager = new SecurityDbManager(mContext);
        ArrayList<CardItem> items = (ArrayList<CardItem>) manager.loadByType(4);
        manager = null;

        return items;
    }

	/**
	 * Deletes the record by its id through deleteByType. addMessages calls it with flag
	 * false.
	 */
	public void deleteRecord(CardItem record, boolean flag) {
		SecurityDbManager manager = new SecurityDbManager(mContext);
		manager.deleteByType(4, 3, record.getId());
		manager = null;
		
		if(flag) {
			notifyRemoved(record);
		}
	}
	
	public int deleteRecordByStatus(int statusFlags, boolean flag) {
		SecurityDbManager manager = new SecurityDbManager(mContext);
		int rowCount = manager.deleteByType(4, 6, statusFlags);
		manager = null;
		
		if(flag) {
			// Listeners get null because no single record identifies what was removed.
			notifyRemoved(null);
		}	
		
		return rowCount;
	}
	
	public int deleteRecordById(CardItem record, boolean flag) {
		SecurityDbManager manager = new SecurityDbManager(mContext);
		int rowCount = manager.deleteByType(4, 3, record.getId());
		manager = null;
		
		if(flag) {
			notifyRemoved(record);
		}	
		
		return rowCount;
	}

    public void updateRecord(CardItem record, boolean flag) {
        SecurityDbManager manager = new SecurityDbManager(mContext);
        manager.updateItem(4, record);
        manager = null;

        if(flag) {
            notifyAdded(record);
        }
    }
	
	public int deleteRecordByType(int typeValue, boolean flag) {
		SecurityDbManager manager = new SecurityDbManager(mContext);
		// Returns the row count from the database; listeners receive null as the item.
		int rowCount = manager.deleteByType(4, 2, typeValue);
		manager = null;
		
		if(flag) {
			notifyRemoved(null);
		}
		
		return rowCount;
	}
	
	public void saveRecords(ArrayList<CardItem> items, boolean flag) {
		SecurityDbManager manager = new SecurityDbManager(mContext);
		manager.saveBatch(4, items);
		manager = null;
		
		if(flag) {
			// A batch is announced once with a null item, not once per record; an empty batch
			// still notifies when flag is true.
			notifyAdded(null);
		}
	}

	public void addRecordUnlessDuplicate(CardItem item, boolean flag) {
		ArrayList<CardItem> items = getRecordsByKind(0);
		if(items != null && items.size() > 0) {
			int count = 0;
			while(count < items.size()) {
				CardItem _item = items.get(count);
				int _itemType = _item.getType();
				// A stored record counts as a duplicate only for types 100 to 103. It is matched
				// on last time when the new item has one, and on path otherwise; the first match
				// drops the new item unsaved.
				if(((_itemType == 100) || (_itemType == 101) || (_itemType == 102) || (_itemType == 103))
					&& (item.getLasttime() != null ? item.getLasttime().equals(_item.getLasttime()) : item.getPath().equals(_item.getPath())))
				{
					return;
				}
				
				count++;
			}
		}

        saveRecord(item, flag);
	}
	
	public void addRecord(String result, int itemType, int kindValue, int status, String path, String lastTime, boolean flag, boolean deduplicate) {
		// Deduplication runs when deduplicate is false, and here every stored type up to 103 is
		// compared. For example, a stored type-50 record with the same last time blocks this save
		// but not one through addRecordUnlessDuplicate.
		if(deduplicate == false) {
			ArrayList<CardItem> _items = getRecordsByKind(0);
			if(_items != null && _items.size() > 0) {
				int count = 0;
				while(count < _items.size()) {
					CardItem _item = _items.get(count);
					int _itemType = _item.getType();
					if( (_itemType <= 103) && (lastTime != null ? lastTime.equals(_item.getLasttime()) : path.equals(_item.getPath())) ) {
						return;
					}
					
					count++;
				}
			}
		}
		
		CardItem record = createRecord(0, itemType);
		record.setResult(result);
		record.setKind(kindValue);
		record.setState(status);
		record.setPath(path);
		record.setLasttime(lastTime);

        saveRecord(record, flag);
	}

	public void addMessages(ArrayList<AASMessage> messages, boolean flag) {
        CardItem card;
		// Stored message cards have kind 9; a matched card is deleted from the database at the
		// moment it is found, without notifying listeners.
		ArrayList<CardItem> cards = getRecordsByKind(9);
		ArrayList<CardItem> cards2 = new ArrayList<CardItem>();
		
		for (AASMessage message : messages) {
			Iterator<CardItem> _itertor = cards.iterator();
			boolean bFound = false;

			// A message equal to a stored card deletes that card and adds nothing for that
			// message; the break stops at the first match.
			while(_itertor.hasNext() == true) {
				card = _itertor.next();
				if(this.isSameMessage(card, message) == true) {
					this.deleteRecord(card, false);
					bFound = true;
					break;
				}		
			}
			
			if(bFound == false) {
				// Check result 9 becomes type 120 and 7 becomes type 121, both in category 9.
				if(message.getCheckResult() == 9) {
					card = this.createRecord(9, 120);
				}
				else if (message.getCheckResult() == 7) {
					card = this.createRecord(9, 121);
				}
				else {
					// other message types are skipped
					continue;
				}
				
				card.setResult(message.getResult());
				card.setPath(message.getPath());
				card.setLasttime(message.getLastTime());
				cards2.add(card);
			}
		}

		// All new cards are saved in one batch, after the deletions above.
		this.saveRecords(cards2, flag);
	}
	public void addMessage(AASMessage message, boolean flag) {
        ArrayList<AASMessage> messages = new ArrayList<AASMessage>(1);
        messages.add(message);
        addMessages(messages, flag);
	}
	
	public void addNoticeRecord(boolean flag) {
		// At most one type-108 record is kept, but the install notification is shown on every
		// call.
		if(this.getRecordsByStatus(108).size() == 0) {
			CardItem item = this.createRecord(0, 108);
            this.saveRecord(item, flag);
		}
		
		NotificationHelper helper = new NotificationHelper(mContext);
		helper.showApkInstallNotification();
		helper = null;
	}
	
	public void clearSecondaryNotice(boolean flag) {
		deleteRecordByType(701, flag);
	}
	
	public void resetNotice(boolean flag) {
		deleteRecordByType(108, flag);
		NotificationHelper helper = new NotificationHelper(mContext);
		helper.cancelApkInstallNotification();
	}

	public void checkUpdate(boolean flag, int typeValue) {
        CardItem card;
		if(this.getRecordsByStatus(203).size() == 0) {
			// A missing "nextupdate" value reads as 0, so the time check passes the first time.
			long nextUpdate = preferenceStore.getLong("nextupdate", 0);
			if(System.currentTimeMillis() >= nextUpdate) {
				long lastUpdate = preferenceStore.getLong("lastupdate", 0);
				card = this.createRecord(1, 203);
				// Holds the last update time in epoch milliseconds as text, or "0" if none is
				// stored; the notification below appears only when that value is positive.
				card.setLasttime(Long.toString(lastUpdate));
				card.setKind(typeValue);
				this.saveRecord(card, flag);
				
				if(lastUpdate > 0) {
					NotificationHelper nt = new NotificationHelper(mContext);
					nt.showRecommendUpdateNotification();
					nt = null;
				}
			}
		} else {
            // When a type-203 record already exists, the notification is shown again and nothing
            // is saved.
            NotificationHelper nt = new NotificationHelper(mContext);
            nt.showRecommendUpdateNotification();
            nt = null;
        }
	}
	
	public void addPendingNotice(boolean flag) {
		if(this.getRecordsByStatus(601).size() == 0) {
			CardItem card = this.createRecord(5, 601);
            this.saveRecord(card, flag);
		}
	}
	
	public void addSecondaryNotice(boolean flag) {
		if(this.getRecordsByStatus(701).size() == 0) {
			CardItem card = this.createRecord(6, 701);
            this.saveRecord(card, flag);
		}
	}
	 
    public int runScan(boolean flag, LockStateListener callback) {
        SecurityStateManager secStateMgr = new SecurityStateManager(mContext);
        scanState = 0;

        // Only a device already flagged as rooted is checked again; otherwise any old type-110
        // record is removed at once.
        if (!secStateMgr.isRooted()) {
            deleteRecordByType(110, false);
        } else {
            // RootCheckCallback updates scanState and the type-110 record from the result.
            secStateMgr.checkRoot(new RootCheckCallback(this, flag, callback));
        }

        CardItem card;
        if (!secStateMgr.isDeviceSecure()) {
            AnalyticsReporter.sendEvent(null, "보안 점검",  "보안점검 결과", "보안점검 결과 화면잠금 미사용");

            // bit 4: screen lock not in use
            scanState |= 4;
            // Each finding follows the same pattern: an existing record is replaced with a fresh
            // one only when flag is true, a missing one is always created, and a cleared finding
            // deletes it. None of these writes notifies listeners.
            if(getRecordsByStatus(111).size() > 0) {
                if(flag == true) {
                    deleteRecordByType(111, false);
                    card = ScanResultManager.createRecord(0, 111);
                    saveRecord(card, false);
                }
            } else {
                card = ScanResultManager.createRecord(0, 111);
                saveRecord(card, false);
            }
        } else {
            deleteRecordByType(111, false);
        }

        if (secStateMgr.canInstallUnknown()) {
            AnalyticsReporter.sendEvent(null, "보안 점검",  "보안점검 결과", "보안점검 결과 알수없는 소스 활성화");

            // bit 1: unknown sources enabled
            scanState |= 1;
            if(getRecordsByStatus(109).size() > 0) {
                if(flag == true) {
                    deleteRecordByType(109, false);
                    card = ScanResultManager.createRecord(0, 109);
                    saveRecord(card, false);
                }
            } else {
                card = ScanResultManager.createRecord(0, 109);
                saveRecord(card, false);
            }
        } else {
            deleteRecordByType(109, false);
        }

        // For example, with unknown sources allowed and no screen lock, this returns 4 | 1 = 5,
        // plus any bit the root callback has already set.
        return scanState;
    }

    public void addListener(ScanRecordListener l) {
        boolean bFound = false;

        // Listeners are compared with equals, so one equal to an already registered listener is
        // not added twice.
        for(int i = 0; i < mListeners.size(); i++) {
            if(mListeners.get(i).equals(l) == true) {
                bFound = true;
                break;
            }
        }

        if(bFound == false) {
            mListeners.add(l);
        }
    }

    public void removeListener(ScanRecordListener l) {
        for(int i = 0; i < mListeners.size(); i++) {
            if(mListeners.get(i).equals(l) == true) {
                // Only the first equal entry is removed, which is enough because addListener keeps
                // entries unique.
                mListeners.remove(i);
                break;
            }
        }
    }

    private ScanResultManager(Context context) {
        mContext = context;
        mListeners = new ArrayList<ScanRecordListener>();
        preferenceStore = new PreferenceStore(context);
    }
}
