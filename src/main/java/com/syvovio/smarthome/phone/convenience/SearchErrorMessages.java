/*
 * Maps a Baidu search error code to the id of a string resource for the user, checking it against
 * ten known codes in turn.
 */
package com.syvovio.smarthome.phone.convenience;

import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.syvovio.smarthome.phone.R;

public class SearchErrorMessages {

	 /**
	  * The comparison is by reference with ==, which works for enum constants and lets a null
	  * argument through without an exception.
	  */
	 public static int getErrorMessageId(ERRORNO errorNO){
		int messegeId;
		 if(errorNO == ERRORNO.AMBIGUOUS_KEYWORD){
			 messegeId = R.string.poi_msg_ambiguous_keyword;
		 }
		 else if(errorNO == ERRORNO.AMBIGUOUS_ROURE_ADDR){
			 messegeId = R.string.poi_msg_ambiguous_roure_addr;
		 }
		 else if(errorNO == ERRORNO.KEY_ERROR){
			 messegeId = R.string.poi_msg_key_error;
		 }
		 else if(errorNO == ERRORNO.NETWORK_ERROR){
			 messegeId = R.string.poi_msg_network_error;
		 }
		 else if(errorNO == ERRORNO.NETWORK_TIME_OUT){
			 messegeId = R.string.poi_msg_network_time_out;
		 }
		 else if(errorNO == ERRORNO.NOT_SUPPORT_BUS){
			 messegeId = R.string.poi_msg_not_support_bus;
		 }
		 else if(errorNO == ERRORNO.NOT_SUPPORT_BUS_2CITY){
			 messegeId = R.string.poi_msg_not_support_bus_2city;
		 }
		 else if(errorNO == ERRORNO.PERMISSION_UNFINISHED){
			 messegeId = R.string.poi_msg_permission_unfinished;
		 }
		 else if(errorNO == ERRORNO.RESULT_NOT_FOUND){
			 messegeId = R.string.poi_msg_result_not_found;
		 }
		 else if(errorNO == ERRORNO.ST_EN_TOO_NEAR){
			 messegeId = R.string.poi_msg_st_en_too_near;
		 }
		 else
			 messegeId = R.string.poi_msg_result_not_found;
		// Codes outside the ten checked, and null, reach the final else and get the same message
		// as RESULT_NOT_FOUND.
		return messegeId;
	
	}
		
}
