package com.telsarix.v3mobilesecurity.personaladviser;

import android.app.Activity;

import com.telsarix.v3mobilesecurity.R;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 카테고리의 정보를 담는 File
 * 카테고리별 정보를 가지고 있다.
 * 		- 서버 rule name
 * 		- 카테고리 이름
 * 		- 카테고리 설명
 *
 */
public class CategorySet {

	/**
	 * 카테고리 map을 생성해 리턴
	 * [키] - 카테고리 이름,
	 * [값] - rule name
	 * @param context context
	 * @return map 
	 */
	static public HashMap<String, String> get( Activity context ) {

		// Arrays are paired by index. adviser_rule_str must have at least as many entries as
		// adviser_category_id, or this throws ArrayIndexOutOfBoundsException.
		HashMap<String, String> map = new HashMap<String, String>();

		String[] categories = context.getResources().getStringArray( R.array.adviser_category_id );
		String[] rule_str = context.getResources().getStringArray( R.array.adviser_rule_str );

		// 카테고리의 정보를 갖고 있는 map 생성
		int size = categories.length;
		for ( int i = 0; i < size; ++i ){
			// category name(키) - rule name(값) 을 map에 추가
			map.put( categories[ i ], rule_str[ i ] );
		}

		return map;
	}

	/**
	 * rule name으로 카테고리의 이름을 리턴한다.
	 * @param context context
	 * @param name rule name
	 * @return 카테고리 이름
	 */
	static public String getCategoryNameFromRuleName( Activity context, String name ){

		// Rebuilds the map on every call and searches it by value. name must not be null. If two
		// categories share a rule name, the one returned depends on HashMap order.
		HashMap<String, String> map = get(context);

		Iterator<String> it = map.keySet().iterator();

		while(it.hasNext()){
			String k = it.next();
			String v = map.get(k);
			if(name.equals(v))
				return k;
		}

		return null;
	}

	/**
	 * rule name으로 카테고리 설명을 리턴한다.
	 * @param context context
	 * @param name rule name
	 * @return 카테고리 설명
	 */
	static public String getCategoryDescFromRuleName( Activity context, String name ){
		
		HashMap<String, String> map = getDescription(context);
		return map.get(name);
	}

	/**
	 * 카테고리 설명 map을 생성해 리턴
	 * [키] - rule name,
	 * [값] - 카테고리 설명
	 * @param context context
	 * @return map
	 */
	static public HashMap<String, String> getDescription( Activity context ) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		
		String[] rule_str = context.getResources().getStringArray( R.array.adviser_rule_str );
		String[] desc = context.getResources().getStringArray( R.array.adviser_category_des_id );
		
		// The count comes from the description array, so rule_str must be at least as long.
		int size = desc.length;
		for ( int i = 0; i < size; ++i ) {
			map.put( rule_str[ i ], desc[ i ] );
		}
		
		return map;
	}
	
	/**
	 * 카테고리 이름으로 rule name을 리턴
	 * @param context context
	 * @param category 카테고리 이름
	 * @return rule name
	 */
	static public String getRuleNameFromCategoryName( Activity context, String category ){

		HashMap<String, String> categorySet = get( context );

		// Returns null for an unknown category name.
		return categorySet.get( category );
	}
}
