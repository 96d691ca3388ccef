/*
 * Chooses a BadgeNotifier class from the lowercased Build.MANUFACTURER and sends badge additions
 * or removals through it. Makers in the map get their class built by reflection with its (Context)
 * constructor. Any other maker gets a plain BadgeNotifier. In the reflective path, every exception
 * is swallowed, including those thrown while sending. In the direct path, exceptions reach the
 * caller.
 */
package com.telsarix.v3mobilesecurity.badge;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class PincodeStatsStore {

	private HashMap<String,Class<? extends BadgeNotifier>> notifierClasses;
	private Context context;
	
	public PincodeStatsStore( Context context ){
		
		notifierClasses = new HashMap<String, Class<? extends BadgeNotifier>>();
		this.context = context;

		// samsung and lge map to the base class itself, so their broadcasts match unmapped makers,
		// but errors are swallowed for them.
		notifierClasses.put("samsung", BadgeNotifier.class);
		notifierClasses.put("lge", BadgeNotifier.class);
		notifierClasses.put("sony", SonyBadgeNotifier.class);
		notifierClasses.put("asus", AsusBadgeNotifier.class);
		
		
		
	}
	
	public void notifyAdded(int type,int addedCount){
		
		String manufacturer = Build.MANUFACTURER.toLowerCase();

		if (notifierClasses.containsKey(manufacturer)) {
			try{
				// getConstructor finds only public constructors, so each mapped class needs a
				// public constructor taking exactly one Context.
				Class<?>[] paramTypes = new Class[1];
				paramTypes[0] = Context.class;
				
				Constructor<? extends BadgeNotifier> constructor = notifierClasses.get(manufacturer).getConstructor(paramTypes);
				
				BadgeNotifier sendBadge = constructor.newInstance(context);
				sendBadge.sendAddedBadge(type, addedCount);
				
			}catch(Exception ex){}
		}else{
			BadgeNotifier sendBadge = new BadgeNotifier(context);
			sendBadge.sendAddedBadge(type, addedCount);
		}
	}
	
	public void notifyRemoved(int type,int removedCount){
		
		String manufacturer = Build.MANUFACTURER.toLowerCase();

		if (notifierClasses.containsKey(manufacturer)) {
			try{
				Class<?>[] paramTypes = new Class[1];
				paramTypes[0] = Context.class;
				
				Constructor<? extends BadgeNotifier> constructor = notifierClasses.get(manufacturer).getConstructor(paramTypes);
				
				BadgeNotifier sendBadge = constructor.newInstance(context);
				sendBadge.sendSubtractedBadge(type,removedCount);
			}catch(Exception ex){}
		}else{
			BadgeNotifier sendBadge = new BadgeNotifier(context);
			sendBadge.sendSubtractedBadge(type,removedCount);
		}
		
		
		
	}

	/**
	 * Stores a type's count without a broadcast; RESET clears it.
	 */
	public void setCount(int type, int count) {
		new BadgeNotifier(context).setCount(type, count == BadgeNotifier.RESET ? 0 : count);
	}

}
