/*
 * Writes the service header of a request and converts service and service-event values between
 * enums, protocol names and toolbar button codes. MakeRequest turns the parameter's enums into
 * names with the instance converters and appends them as child elements. The static overloads
 * parse names back, or derive both enums from a retrieve flag and a button type. The two
 * directions are not exact inverses, so a value may change on a round trip.
 */
package com.bralador.pqbos.enterprise.helper;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqcore.library.StringLib;

import org.w3c.dom.Node;

public class ServiceHelper
{
	/**
	 * ModelName and ServiceName are always added, even when the name is empty. ServiceEventName is
	 * added only when the event has a name, and EventVarName only when it is non-empty. A DELETE
	 * event has no name mapping, so a delete request carries no ServiceEventName element.
	 */
	public void MakeRequest(ServiceParameter parameter, Node parent)
    {
        String strServiceName = GetServiceName(parameter.getServiceName());
        String strServiceEventName = GetServiceEventName(parameter.getServiceEventName());
        
        XmlLib.createChildWithValue(parent, "ModelName", parameter.getModelName());
        XmlLib.createChildWithValue(parent, "ServiceName", strServiceName);
        if (!StringLib.isEmpty(strServiceEventName))
        {
            XmlLib.createChildWithValue(parent, "ServiceEventName", strServiceEventName);
        }
        
        if (!StringLib.isEmpty(parameter.getEventVarName()))
        {
            XmlLib.createChildWithValue(parent, "EventVarName", parameter.getEventVarName());
        }

    }

	public void ResponseResult(ServiceParameter parameter, Node pData)
	{
		
	}
	
    /**
     * Unlisted values, NONE among them, map to an empty string.
     */
    public String GetServiceName(SERVICE_DEFINE nServiceName)
	{
		String strServiceName = "";

		if (nServiceName == SERVICE_DEFINE.MODEL)
		{
			strServiceName = "ModelAction";
		}
		else if (nServiceName == SERVICE_DEFINE.INQUIRY)
		{
			strServiceName = "InquiryAction";
		}
		else if (nServiceName == SERVICE_DEFINE.SAVE)
		{
			strServiceName = "SaveAction";
		}
		else if (nServiceName == SERVICE_DEFINE.DELETE)
		{
			strServiceName = "DeleteAction";
		}
		else if (nServiceName == SERVICE_DEFINE.SEARCH)
		{
			strServiceName = "SearchAction";
		}
		else if (nServiceName == SERVICE_DEFINE.SCRIPT)
		{
			strServiceName = "ScriptAction";
		}
		return strServiceName;
	}
    
    /**
     * Names are case-sensitive tokens, with INSERT and UPDATE in upper case; DELETE and any other
     * unlisted event yield an empty string.
     */
    public String GetServiceEventName(SERVICE_EVENT_DEFINE nServiceEventName)
	{
		String strServiceEventName = "";

		if (nServiceEventName == SERVICE_EVENT_DEFINE.NORMAL)
		{
			strServiceEventName = "Normal";
		}
		else if (nServiceEventName == SERVICE_EVENT_DEFINE.MAX)
		{
			strServiceEventName = "Max";
		}
		else if (nServiceEventName == SERVICE_EVENT_DEFINE.PREV)
		{
			strServiceEventName = "Prev";
		}
		else if (nServiceEventName == SERVICE_EVENT_DEFINE.NEXT)
		{
			strServiceEventName = "Next";
		}
		else if (nServiceEventName == SERVICE_EVENT_DEFINE.REFRESH)
		{
			strServiceEventName = "Refresh";
		}
		else if (nServiceEventName == SERVICE_EVENT_DEFINE.INSERT)
		{
			strServiceEventName = "INSERT";
		}
		else if (nServiceEventName == SERVICE_EVENT_DEFINE.UPDATE)
		{
			strServiceEventName = "UPDATE";
		}
		else if (nServiceEventName == SERVICE_EVENT_DEFINE.BROWSE)
		{
			strServiceEventName = "ReportBrowse";
		}
		else if (nServiceEventName == SERVICE_EVENT_DEFINE.COMBO)
		{
			strServiceEventName = "Combo";
		}
		else if (nServiceEventName == SERVICE_EVENT_DEFINE.POPUP)
		{
			strServiceEventName = "BindPopup";
		}
		else if (nServiceEventName == SERVICE_EVENT_DEFINE.IMAGE)
		{
			strServiceEventName = "Image";
		}

		return strServiceEventName;
	}
    
	/**
	 * Case-sensitive inverse of the enum-to-name converter; unknown names give NONE, and a null
	 * name throws from equals.
	 */
	public static SERVICE_DEFINE GetServiceName(String strServiceName)
	{
		SERVICE_DEFINE nServiceName = SERVICE_DEFINE.NONE;

		if (strServiceName.equals("ModelAction"))
		{
			nServiceName = SERVICE_DEFINE.MODEL;
		}
		else if (strServiceName.equals("InquiryAction"))
		{
			nServiceName = SERVICE_DEFINE.INQUIRY;
		}
		else if (strServiceName.equals("SaveAction"))
		{
			nServiceName = SERVICE_DEFINE.SAVE;
		}
		else if (strServiceName.equals("DeleteAction"))
		{
			nServiceName = SERVICE_DEFINE.DELETE;
		}
		else if (strServiceName.equals("SearchAction"))
		{
			nServiceName = SERVICE_DEFINE.SEARCH;
		}
		else if (strServiceName.equals("ScriptAction"))
		{
			nServiceName = SERVICE_DEFINE.SCRIPT;
		}
		return nServiceName;
	}

	/**
	 * Unknown names fall back to NORMAL rather than a none value, and "Max" is not parsed, so a
	 * MAX event written as "Max" comes back as NORMAL.
	 */
	public static SERVICE_EVENT_DEFINE GetServiceEventName(String strServiceEventName)
	{
		SERVICE_EVENT_DEFINE nServiceEventName = SERVICE_EVENT_DEFINE.NORMAL;


		if (strServiceEventName.equals("Normal"))
		{
			nServiceEventName = SERVICE_EVENT_DEFINE.NORMAL;
		}
		else if (strServiceEventName.equals("Prev"))
		{
			nServiceEventName = SERVICE_EVENT_DEFINE.PREV;
		}
		else if (strServiceEventName.equals("Next"))
		{
			nServiceEventName = SERVICE_EVENT_DEFINE.NEXT;
		}
		else if (strServiceEventName.equals("Refresh"))
		{
			nServiceEventName = SERVICE_EVENT_DEFINE.REFRESH;
		}
		else if (strServiceEventName.equals("INSERT"))
		{
			nServiceEventName = SERVICE_EVENT_DEFINE.INSERT;
		}
		else if (strServiceEventName.equals("UPDATE"))
		{
			nServiceEventName = SERVICE_EVENT_DEFINE.UPDATE;
		}
		else if (strServiceEventName.equals("ReportBrowse"))
		{
			nServiceEventName = SERVICE_EVENT_DEFINE.BROWSE;
		}
		else if (strServiceEventName.equals("Combo"))
		{
			nServiceEventName = SERVICE_EVENT_DEFINE.COMBO;
		}
		else if (strServiceEventName.equals("BindPopup"))
		{
			nServiceEventName = SERVICE_EVENT_DEFINE.POPUP;
		}
		else if (strServiceEventName.equals("Image"))
		{
			nServiceEventName = SERVICE_EVENT_DEFINE.IMAGE;
		}

		return nServiceEventName;
	}

	/**
	 * With bRetrieve, button 0 is a model request and buttons 1 and 2 are inquiries; without it,
	 * button 3 is a delete and button 4 a save. Any other pairing, such as bRetrieve true with
	 * button 3, gives NONE.
	 */
	public static SERVICE_DEFINE GetServiceName(boolean bRetrieve, int nButtonType)
	{
		SERVICE_DEFINE nServiceName = SERVICE_DEFINE.NONE;

		if (bRetrieve)
		{
			switch(nButtonType)
			{
			case 0:
				nServiceName = SERVICE_DEFINE.MODEL;
				break;
			case 1:
			case 2:
				nServiceName = SERVICE_DEFINE.INQUIRY;
				break;
			default:
				break;
			}
		}
		else
		{
			switch(nButtonType)
			{
			case 3:
				nServiceName = SERVICE_DEFINE.DELETE;
				break;
			case 4:
				nServiceName = SERVICE_DEFINE.SAVE;
				break;
			default:
				break;
			}
		}

		return nServiceName;
	}

	/**
	 * Pairs with the overload above: retrieve buttons 0, 1 and 2 give NORMAL, PREV and NEXT, and
	 * buttons 3 and 4 give DELETE and UPDATE, so a save carries UPDATE. Unmatched pairings stay
	 * NORMAL even though the service name is NONE.
	 */
	public static SERVICE_EVENT_DEFINE GetServiceEventName(boolean bRetrieve, int nButtonType)
	{
		SERVICE_EVENT_DEFINE nServiceEventName = SERVICE_EVENT_DEFINE.NORMAL;

		if(bRetrieve)
		{
			switch(nButtonType)
			{
			case 0:
				nServiceEventName = SERVICE_EVENT_DEFINE.NORMAL;
				break;
			case 1:
				nServiceEventName = SERVICE_EVENT_DEFINE.PREV;
				break;
			case 2:
				nServiceEventName = SERVICE_EVENT_DEFINE.NEXT;
				break;
			default:
				break;
			}
		}
		else
		{
			switch(nButtonType)
			{
			case 3:
				nServiceEventName = SERVICE_EVENT_DEFINE.DELETE;
				break;
			case 4:
				nServiceEventName = SERVICE_EVENT_DEFINE.UPDATE;
				break;
			default:
				break;
			}
		}

		return nServiceEventName;
	}

}
