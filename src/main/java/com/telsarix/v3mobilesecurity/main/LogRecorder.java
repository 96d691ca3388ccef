/*
 * Writes LogItem records through SecurityDbManager, each stamped with a category and the current
 * time. One shared instance, created on the first getInstance, keeps the application context;
 * single-entry methods build and save at once, while batch methods collect matching entries and
 * save them together. Message logging keeps only results equal to 9 and takes the package name
 * from the content's 10001 field when present.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.Context;

import com.telsarix.msgclient.result.ResponseLookup;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.LogItem;
import com.telsarix.v3mobilesecurity.urlscan.AASMessage;
import com.telsarix.v3mobilesecurity.urlscan.UrlScanUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class LogRecorder
{
  /**
   * volatile makes the double-checked locking in getInstance publish a fully built instance to
   * other threads.
   */
  private static volatile LogRecorder instance = null;
  private Context appContext = null;

  private LogRecorder(Context appContext)
  {
    this.appContext = appContext;
  }

  private LogItem createEntry(int category)
  {
    LogItem entry = new LogItem();
    entry.setCategory(category);
    // Stored as a decimal string of System.currentTimeMillis.
    entry.setTime(Long.toString(System.currentTimeMillis()));
    return entry;
  }

  public static LogRecorder getInstance(Context context)
  {
    if (instance == null)
    {
      synchronized (LogRecorder.class)
      {
        if (instance == null)
        {
          // The application context is kept so the singleton holds no Activity; the context passed
          // on later calls is ignored.
          instance = new LogRecorder(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  private void saveEntry(LogItem entry)
  {
    SecurityDbManager dbManager = new SecurityDbManager(this.appContext);
    dbManager.saveByType(1, entry);
  }

  /**
   * Only builds the entry, with category 1; recordEntry builds and saves it.
   */
  public LogItem buildEntry(int state, String malName, int malType, String filePath, String engineVersion, String packageName)
  {
    LogItem entry = createEntry(1);
    entry.setState(state);
    entry.setMalname(malName);
    entry.setMaltype(malType);
    entry.setFilepath(filePath);
    entry.setEnginever(engineVersion);
    entry.setPackagename(packageName);
    return entry;
  }

  /**
   * Looks up the log by file path and changes only its state; when no log matches nothing happens.
   */
  public void updateEntryType(int state, String filePath)
  {
    SecurityDbManager dbManager = new SecurityDbManager();
    LogItem entry = dbManager.findLogByFilePath(filePath);
    if (entry != null)
    {
      entry.setState(state);
      dbManager.updateItem(1, entry);
    }
  }

  public void logMessage(AASMessage message, int malType)
  {
    if ((message != null) && (message.getCheckResult() == 9))
    {
      LogItem entry = createEntry(4);
      entry.setMaltype(malType);
      entry.setState(message.getCheckResult());
      entry.setMalname(message.getPath());
      String packageName = ResponseLookup.getValue(message.getContent(), "10001");
      // When the lookup returns null the whole content is stored as the package name.
      if (packageName != null)
      {
        entry.setPackagename(packageName);
      }
      else
      {
        entry.setPackagename(message.getContent());
      }
      // Category 4 entries are saved with type 5; the other saves in this class use type 1.
      new SecurityDbManager().saveByType(5, entry);
    }
  }

  public void saveEntries(ArrayList<LogItem> entries)
  {
    SecurityDbManager dbManager = new SecurityDbManager(this.appContext);
    dbManager.saveBatch(1, entries);
  }

  public void logMessages(ArrayList<AASMessage> messages, int malType)
  {
    // A null or empty list returns without touching the smishing count or the database.
    if ((messages != null) && (messages.size() > 0))
    {
      ArrayList<LogItem> entries = new ArrayList<LogItem>();
      Iterator<AASMessage> iterator = messages.iterator();
      while (true)
      {
        if (!iterator.hasNext())
        {
          // Runs once after the last message, so the count grows by the entries kept; five
          // messages with two results of 9 add 2, and zero matches add 0 and still save an empty
          // batch.
          UrlScanUtil.addUrlSmishingCount(this.appContext, entries.size());
          new SecurityDbManager().saveBatch(5, entries);
          break;
        }
        AASMessage message = iterator.next();
        if (message.getCheckResult() != 9)
          continue;
        LogItem entry = createEntry(4);
        entry.setMaltype(malType);
        entry.setState(message.getCheckResult());
        entry.setMalname(message.getPath());
        String packageName = ResponseLookup.getValue(message.getContent(), "10001");
        if (packageName != null)
        {
          entry.setPackagename(packageName);
        }
        else
        {
          entry.setPackagename(message.getContent());
        }
        entries.add(entry);
      }
    }
  }

  public void logStatus(int malType, String packageName)
  {
    LogItem entry = createEntry(3);
    entry.setMaltype(malType);
    entry.setPackagename(packageName);
    saveEntry(entry);
  }

  public void recordEntry(int state, String malName, int malType, String filePath, String engineVersion, String packageName)
  {
    LogItem entry = buildEntry(state, malName, malType, filePath, engineVersion, packageName);
    saveEntry(entry);
  }
}
