package com.telsarix.v3mobilesecurity.main;

import android.content.Context;

import com.telsarix.msgclient.result.ResponseLookup;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.LogItem;
import com.telsarix.v3mobilesecurity.urlscan.AASMessage;
import com.telsarix.v3mobilesecurity.urlscan.UrlScanUtil2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Process-wide recorder that builds LogItem rows and saves them through SecurityDbManager.
 */
public class LogRecorder
{
  private static volatile LogRecorder instance = null;
  private Context appContext = null;

  private LogRecorder(Context paramContext)
  {
    this.appContext = paramContext;
  }

  private LogItem createEntry(int paramInt)
  {
    LogItem localLogItem = new LogItem();
    localLogItem.setCategory(paramInt);
    // Time is epoch milliseconds as a decimal string; LogItemComparator parses it back with
    // Long.parseLong.
    localLogItem.setTime(Long.toString(System.currentTimeMillis()));
    return localLogItem;
  }

  /**
   * Only the first call's context is used, and only its application context is kept, so no
   * activity is retained.
   */
  public static LogRecorder getInstance(Context paramContext)
  {
    if (instance == null)
    {
      synchronized (LogRecorder.class)
      {
        if (instance == null)
        {
          instance = new LogRecorder(paramContext.getApplicationContext());
        }
      }
    }
    return instance;
  }

  private void saveEntry(LogItem paramLogItem)
  {
    SecurityDbManager localSecurityDbManager = new SecurityDbManager(this.appContext);
    // Saves with type 1 using the stored context.
    localSecurityDbManager.saveByType(1, paramLogItem);
  }

  /**
   * Builds a category 1 entry without saving it; recordEntry builds and saves.
   */
  public LogItem buildEntry(int paramInt1, String paramString1, int paramInt2, String paramString2, String paramString3, String paramString4)
  {
    LogItem localLogItem = createEntry(1);
    localLogItem.setState(paramInt1);
    localLogItem.setMalname(paramString1);
    localLogItem.setMaltype(paramInt2);
    localLogItem.setFilepath(paramString2);
    localLogItem.setEnginever(paramString3);
    localLogItem.setPackagename(paramString4);
    return localLogItem;
  }

  public void updateEntryType(int paramInt, String paramString)
  {
    SecurityDbManager localSecurityDbManager = new SecurityDbManager();
    // Nothing happens when no log matches the file path.
    LogItem localLogItem = localSecurityDbManager.findLogByFilePath(paramString);
    if (localLogItem != null)
    {
      localLogItem.setState(paramInt);
      localSecurityDbManager.updateItem(1, localLogItem);
    }
  }

  public void logMessage(AASMessage paramAASMessage, int paramInt)
  {
    // Only messages in state 9 are logged; null or other states are dropped.
    if ((paramAASMessage != null) && (paramAASMessage.getCheckResult() == 9))
    {
      LogItem localLogItem = createEntry(4);
      localLogItem.setMaltype(paramInt);
      localLogItem.setState(paramAASMessage.getCheckResult());
      localLogItem.setMalname(paramAASMessage.getPath());
      // The package name comes from key "10001" in the content; if absent, the whole content is
      // stored instead.
      String str3 = ResponseLookup.getValue(paramAASMessage.getContent(), "10001");
      if (str3 != null)
      {
        localLogItem.setPackagename(str3);
      }
      else
      {
        localLogItem.setPackagename(paramAASMessage.getContent());
      }
      new SecurityDbManager().saveByType(5, localLogItem);
    }
  }

  public void saveEntries(ArrayList<LogItem> paramArrayList)
  {
    SecurityDbManager localSecurityDbManager = new SecurityDbManager(this.appContext);
    localSecurityDbManager.saveBatch(1, paramArrayList);
  }

  public void logMessages(ArrayList<AASMessage> paramArrayList, int paramInt)
  {
    // Null or empty lists do nothing, not even the smishing count update.
    if ((paramArrayList != null) && (paramArrayList.size() > 0))
    {
      ArrayList<LogItem> localArrayList = new ArrayList<LogItem>();
      Iterator<AASMessage> localIterator = paramArrayList.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
        {
          // Counts only the state-9 messages kept, which can be 0, before the batch is saved.
          UrlScanUtil2.addUrlSmishingCount(this.appContext, localArrayList.size());
          new SecurityDbManager().saveBatch(5, localArrayList);
          break;
        }
        AASMessage localAASMessage = localIterator.next();
        if (localAASMessage.getCheckResult() != 9)
          continue;
        LogItem localLogItem = createEntry(4);
        localLogItem.setMaltype(paramInt);
        localLogItem.setState(localAASMessage.getCheckResult());
        localLogItem.setMalname(localAASMessage.getPath());
        String str3 = ResponseLookup.getValue(localAASMessage.getContent(), "10001");
        if (str3 != null)
        {
          localLogItem.setPackagename(str3);
        }
        else
        {
          localLogItem.setPackagename(localAASMessage.getContent());
        }
        localArrayList.add(localLogItem);
      }
    }
  }

  public void logStatus(int paramInt, String paramString)
  {
    // Status entries use category 3 and carry only a type and package name.
    LogItem localLogItem = createEntry(3);
    localLogItem.setMaltype(paramInt);
    localLogItem.setPackagename(paramString);
    saveEntry(localLogItem);
  }

  public void recordEntry(int paramInt1, String paramString1, int paramInt2, String paramString2, String paramString3, String paramString4)
  {
    LogItem localLogItem = buildEntry(paramInt1, paramString1, paramInt2, paramString2, paramString3, paramString4);
    saveEntry(localLogItem);
  }
}
