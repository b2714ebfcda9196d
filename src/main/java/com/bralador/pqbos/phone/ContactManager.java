/*
 * Reads, searches, creates and edits entries in the device contacts provider through one
 * ContentResolver taken from the Context given to the constructor. Read methods query
 * ContactsContract tables (Contacts, Groups, the Phone and Email views, and Data filtered by
 * MIMETYPE) and return rows as String arrays whose slot order is fixed per method. searchAll
 * builds one row per contact, using getGroupId and getRelationShip for extra slots, then
 * replaceGroupTitle uses getGroupTitleList to turn group ids into titles. insertContact first
 * creates a raw contact and then adds data rows that carry its id. convertPhoneNumber splits the
 * phone input into mobile, home and company slots. updateContact edits the first raw contact of a
 * contact row by row, or hands off to insertContact when no contact id is given.
 */
package com.bralador.pqbos.phone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The only state is the context and its resolver, both set once in the constructor, so one
 * instance can serve any number of calls.
 */
public class ContactManager {
    /**
     * Besides supplying the resolver, this context starts the view activity in openContactId.
     */
    private Context m_objActivity;
    /**
     * Shared by every query, insert and update below.
     */
    private ContentResolver m_objResolver;

    public ContactManager(Context context) {
        m_objActivity = context;
        m_objResolver = m_objActivity.getContentResolver();
    }

    /*
    *   폰의 주소록을 불러오는 함수
    * */
    public Intent getContactIntent() {
        // The picker returns the chosen contact's content URI as the data of the result intent, so
        // the caller must start this intent for a result.
        return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    }
    /*
    *   주소록에 해당 Id를 가진 사용자를 보여주는 함수
    * */
    public void openContactId(String strId) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Appends the id to the Contacts URI, so strId must be a Contacts._ID value, such as the
        // first slot returned by searchByName; for example "42" gives the Contacts URI followed by
        // "/42".
        intent.setData(Uri.parse(ContactsContract.Contacts.CONTENT_URI + "/" + strId));

        m_objActivity.startActivity(intent);
    }

    /*
    *   주소록에 저장돼있는 사용지 정보중 contact_id, raw_contact_id, display_name, data1, data2 의 데이터를 가져오는 함수
    *   return String[][]
    * */
    public String[][] searchAll() {

        // Later reads select columns by their position in this array (0, 2 and 3), so reordering
        // it changes what each result slot receives.
        String FROM_COLUMNS[] = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE
        };

        // The Phone view returns one row per phone number, so a contact with two numbers produces
        // two rows here.
        Cursor objCursor = m_objResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, FROM_COLUMNS, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

        // Keyed by contact id, so a later row of the same contact replaces the earlier one. For
        // example, contact 7 with rows for numbers A and then B keeps only B in slot 1.
        HashMap<String,String[]> mapTemp = new HashMap<String,String[]>();

        String strContact_id = "";

        while(objCursor.moveToNext()) {

            // Slots are 0 name, 1 number, 2 comma-joined group ids (later titles), 3 relation.
            // Slots 4 to 6 are left null.
            String strTmp[] = new String[7];

            // A null or empty contact id becomes "", so all such rows share a single map entry.
            strContact_id = StringLib.isEmpty(objCursor.getString(objCursor.getColumnIndexOrThrow(FROM_COLUMNS[0]))) ? "" : objCursor.getString(objCursor.getColumnIndexOrThrow(FROM_COLUMNS[0]));

            strTmp[0] = StringLib.isEmpty(objCursor.getString(objCursor.getColumnIndexOrThrow(FROM_COLUMNS[2]))) ? "" : objCursor.getString(objCursor.getColumnIndexOrThrow(FROM_COLUMNS[2]));
            strTmp[1] = StringLib.isEmpty(objCursor.getString(objCursor.getColumnIndexOrThrow(FROM_COLUMNS[3]))) ? "" : objCursor.getString(objCursor.getColumnIndexOrThrow(FROM_COLUMNS[3]));
            // Each phone row costs two more queries, one in getGroupId and one in getRelationShip,
            // so run time grows with the number of phone rows.
            strTmp[2] = getGroupId(strContact_id);
            strTmp[3] = getRelationShip(strContact_id);

            mapTemp.put(strContact_id,strTmp);
        }

        int nLoop = 0;
        // Sized to the number of distinct contact ids, which is the map size, so every slot is
        // filled by the loop below.
        String[][] strRet = new String[mapTemp.size()][];
        for (String strTmpKey : mapTemp.keySet()) {

            strRet[nLoop] = mapTemp.get(strTmpKey);
            nLoop++;
        }

        objCursor.close();

        // Rewrites slot 2 of each row in place, turning ids such as "3,5" into titles.
        strRet = replaceGroupTitle(strRet);

        return strRet;
    }

    /*
    *   전화번호부에서 groupId대신 title로 보여주기 위한 함수
    * */
    public String[][] replaceGroupTitle(String[][] strInfo) {
        // The group table is read once per call. If it yields nothing, the rows come back
        // untouched and slot 2 keeps its raw ids.
        HashMap<String, String> mapGroupTitle = getGroupTitleList();
        if (mapGroupTitle.size() == 0) {
            return strInfo;
        }

        for (String strContactName[] :strInfo) {
            // Skips null rows and rows with no group ids, so only rows with a comma list reach the
            // split.
            if (strContactName == null || strContactName[2] == null || StringLib.isEmpty(strContactName[2])) {
                continue;
            }

            ArrayList<String> arrTitle = new ArrayList<String>();
            // Splits on the plain comma that getGroupId uses as its joiner. Ids that are not keys
            // in the title map are dropped.
            String strGroupArr[] = strContactName[2].split(",");
            for (int nLoop = 0; nLoop < strGroupArr.length; nLoop++) {

                if (mapGroupTitle.containsKey(strGroupArr[nLoop])) {
                    arrTitle.add(mapGroupTitle.get(strGroupArr[nLoop]));
                }
            }

            // With map {3:"Friends", 5:"Family"}, the input "3,5" becomes "Friends, Family" and
            // "3,9" becomes "Friends". If no id matches, the list is empty and slot 2 keeps the
            // raw ids.
            if (arrTitle.size() > 0) {
                String strTemp = "";
                for (int nLoop = 0; nLoop < arrTitle.size(); nLoop++) {
                    if (nLoop > 0) {
                        strTemp += ", " + arrTitle.get(nLoop);
                    }
                    else {
                        strTemp += arrTitle.get(nLoop);
                    }
                }
                // Changes the caller's array in place; the same array reference is returned below.
                strContactName[2] = strTemp;
            }
        }
        return strInfo;
    }

    /*
    *   주소록에 등록된 GroupList를 가져오는 함수
    *   return map [key:groupId, val:title]
    * */
    public HashMap<String, String> getGroupTitleList() {

        HashMap<String, String> mapRet = new HashMap<String, String>();
        Uri uriGroupURI = ContactsContract.Groups.CONTENT_URI;
        String[] FROM_COLUMNS = new String[] {
                ContactsContract.Groups._ID, ContactsContract.Groups.TITLE
        };
        // No selection, so every group row the provider exposes is read.
        Cursor objCursor = m_objResolver.query(uriGroupURI, FROM_COLUMNS, null, null, null);

        while(objCursor.moveToNext()) {

            // Columns are read by position, so index 0 is _ID and index 1 is TITLE, following
            // FROM_COLUMNS.
            String strId = objCursor.getString(0);
            String strTitle = objCursor.getString(1);

            // Drops rows with a missing id or title, so the map never holds an empty key or value.
            if (StringLib.isEmpty(strId) || StringLib.isEmpty(strTitle)) {
                continue;
            }

            mapRet.put(strId,strTitle);
        }

        objCursor.close();

        return mapRet;
    }

    /*
    *   해당 contactId에 속해있는 groupId를 가져오는 함수
    *   return String(groupId,groupId,..)
    * */
    public String getGroupId(String strContactId) {

        String strRet = "";

        ContentResolver objResolver = m_objResolver;
        String FROM_COLUMNS[] = {
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
        };
        // The placeholders bind in order from SELECT_DATA: contact id first, then the
        // group-membership mime type.
        String SELECT_CONDITION = String.format("%s=? AND %s=?",ContactsContract.Data.CONTACT_ID,ContactsContract.Data.MIMETYPE);
        String SELECT_DATA[] = {strContactId, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE};

        // Returns one Data row per group the contact belongs to; GROUP_ROW_ID holds that group's
        // _ID.
        Cursor objCursor = objResolver.query(ContactsContract.Data.CONTENT_URI, FROM_COLUMNS, SELECT_CONDITION, SELECT_DATA, null);

        while(objCursor.moveToNext()){

            String strGroupId = objCursor.getString(0);
            // Joins with a comma and no spaces, e.g. groups 3 and 5 give "3,5"; a contact in no
            // group gives "", which replaceGroupTitle skips.
            if( StringLib.isEmpty(strGroupId) == false ){
                if (strRet.length() == 0 ) {
                    strRet += strGroupId;
                }
                else {
                    strRet += "," + strGroupId;
                }
            }
        }

        objCursor.close();

        return strRet;
    }

    /*
    *   해당 contactId에 속해있는 groupTitle를 가져오는 함수
    * */
    public String getGroupTitle(String strContactID) {

        String strGroupId = "";
        String strGroupTitle = "";

        ContentResolver objResolver = m_objResolver;
        String FROM_COLUMNS[] = {
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
        };
        // The literal column names mean the same as Data.CONTACT_ID and Data.MIMETYPE, and the
        // arguments bind in that order.
        String SELECT_CONDITION = "contact_id = ? AND mimetype = ?";
        String SELECT_DATA[] = {strContactID, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE};

        Cursor objCursor = objResolver.query(ContactsContract.Data.CONTENT_URI, FROM_COLUMNS, SELECT_CONDITION, SELECT_DATA, null);

        // Each pass overwrites strGroupId, so for a contact in several groups only the group of
        // the last row is looked up.
        while(objCursor.moveToNext()){
            strGroupId = objCursor.getString(objCursor.getColumnIndex(FROM_COLUMNS[0]));
        }

        objCursor.close();

        // With no membership, the method returns "" without running the second query.
        if (StringLib.isEmpty(strGroupId)) {
            return "";
        }

        FROM_COLUMNS = new String[] {
                ContactsContract.Groups.TITLE
        };
        // Selects the one group whose _id equals the membership's GROUP_ROW_ID; if none matches,
        // the loop leaves the title as "".
        SELECT_CONDITION = " _id = " + strGroupId;
        objCursor = objResolver.query(ContactsContract.Groups.CONTENT_URI, FROM_COLUMNS, SELECT_CONDITION, null, null);

        while (objCursor.moveToNext()) {
            strGroupTitle = objCursor.getString(objCursor.getColumnIndex(FROM_COLUMNS[0]));
        }

        objCursor.close();

        return strGroupTitle;
    }


    /**
    *     연락처의 관계 (ex 사제 지간..)
    * @param strContactId 연락처 아이디
     * @return relatoinShip 연락처의 관계 값
    * */
    public String getRelationShip(String strContactId){
        String relationShip="";
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Relation.DATA
        };

        String mimeType = ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE;
        // The mime type comes first here, so selectionArgs lists the mime type before the contact
        // id to match.
        String selection = String.format( "%s = ? AND %s = ?", ContactsContract.Data.MIMETYPE, ContactsContract.Data.CONTACT_ID);
        String[] selectionArgs = new String[]{mimeType,strContactId};
        ContentResolver resolver = m_objResolver;
        Cursor cursor = resolver.query( ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
        try {
            // Only the first relation row is read; a contact with several relations returns just
            // one, and a contact with none returns "".
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(projection[0]);
                relationShip = cursor.getString(index);
            }
        } finally {
            // The finally block closes the cursor even if reading the column throws.
            cursor.close();
        }
        return relationShip;
    }


    /*
    *   해당 groupId의 Name를 반환하는 함수
    * */
    public String getGROUP(String strGroupId) {

        String strRet = "";

        ContentResolver objResolver = m_objResolver;
        // The group id is bound as a parameter; the null projection below returns all columns, so
        // TITLE can be found by name.
        String selection = "_id = ?";
        String selectionArgs[] = { strGroupId };

        Cursor objCursor = objResolver.query( ContactsContract.Groups.CONTENT_URI, null, selection, selectionArgs, null);
        // No matching group leaves the result as "".
        if (objCursor.moveToFirst() ) {

            strRet = objCursor.getString(objCursor.getColumnIndex(ContactsContract.Groups.TITLE));
            objCursor.close();
        }

        return strRet;
    }

    /*
    *   전화번호부 이름으로 검색함수
    * */
    public String[][] searchByName(String searchStr) {
        ContentResolver objResolver = m_objResolver;
        // The pattern wraps the input in %, so "kim" matches any display name containing it. A %
        // or _ inside searchStr also acts as a wildcard. Rows come back sorted by display name.
        Cursor objCursor = objResolver.query(ContactsContract.Contacts.CONTENT_URI,
            new String[] { ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,ContactsContract.Contacts.HAS_PHONE_NUMBER },
				    ContactsContract.Contacts.DISPLAY_NAME + " like ?",
				    new String[] { "%" + searchStr + "%" }, ContactsContract.Contacts.DISPLAY_NAME);

        // Sized from getCount so each row fills one slot. Each slot holds {contact id, name,
        // has-phone flag}, and the flag is the provider's 0 or 1 as a string.
        String result[][] = new String[objCursor.getCount()][];
        int nRun = 0;
        while (objCursor.moveToNext()) {

            String id = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String name = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
            String hasPhone = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            result[nRun++] = new String[] { id, name, hasPhone };
        }
        return result;
    }

    /*
    *   전화번호부 번호로 검색함수
    * */
    public String[][] searchByPhone(String searchStr) {
        ContentResolver objResolver = m_objResolver;
        // Matches against NUMBER as stored, so separators count: searching "1234" does not match a
        // number stored as "12-34". One row per phone entry, sorted by number, so a contact can
        // appear more than once.
        Cursor objCursor = objResolver
            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE},
				    ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?",
				    new String[] { "%" + searchStr + "%" }, ContactsContract.CommonDataKinds.Phone.NUMBER);

        String[][] result = new String[objCursor.getCount()][];
        int nRun = 0;
        while (objCursor.moveToNext()) {

            String id = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            String name = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // TYPE is the provider's integer type code, returned here as a string.
            String type = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));

            result[nRun++] = new String[] { id, name, number, type };
        }
        return result;
    }

    /*
    *   전화번호부 이메일로 검색함수
    * */
    public String[][] searchByEmail(String searchStr) {
        ContentResolver objResolver = m_objResolver;
        // No sort order is given, so rows come in provider order. DATA is the address and DATA4 is
        // the email kind's display-name column.
        Cursor objCursor = objResolver
            .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[] {
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Email.DATA,
                    ContactsContract.CommonDataKinds.Email.DATA4,
                    ContactsContract.CommonDataKinds.Email.MIMETYPE },
				    ContactsContract.CommonDataKinds.Email.DATA + " like ?",
				    new String[] { "%" + searchStr + "%" }, null);

        // Each slot holds {contact id, address, DATA4 value, mime type}.
        String result[][] = new String[objCursor.getCount()][];
        int nRun = 0;
        while (objCursor.moveToNext()) {

            String id = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
            String email = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
            String displayName = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA4));
            String mime = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.MIMETYPE));

            result[nRun++] = new String[] { id, email, displayName, mime };
        }
        return result;
    }

    /*
    *   아이디로 전화번호부 검색
    * */
    public String[] searchById(String id) {

        // Any field that is not found stays "", so the returned array always has seven entries,
        // with slot 3 fixed to "".
        String name = "", number = "", email = "", address = "", company  = "";

        try {
            String FROM_COLUMNS[] = {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE };
            String condition = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
            // This one argument array is reused by the phone, email and postal queries, because
            // each binds only the contact id.
            String conditionArgs[] = { id };

            ContentResolver objResolver = m_objResolver;
            Cursor objCursor = objResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, FROM_COLUMNS, condition, conditionArgs, null);

            // The break makes this loop run at most once, so only the first phone row of the
            // contact supplies name and number.
            while (objCursor.moveToFirst()) {

                name = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                number = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
                objCursor.getLong(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
                objCursor.close();
                break;
            }

            condition = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?";
            // The null projection returns all columns of the Email view; only the first row's
            // address is kept.
            objCursor = objResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, condition, conditionArgs, null);

            while (objCursor.moveToFirst()) {

                email = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
                objCursor.close();
                break;
            }

            condition = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?";
            objCursor = objResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, condition, conditionArgs, null);
            // StructuredPostal DATA is the formatted address string, and only the first postal row
            // is used.
            if (objCursor != null && objCursor.moveToFirst()) {

                address = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
                objCursor.close();
            }

            String projection[] = new String[] {
                ContactsContract.Data.DATA1,ContactsContract.Data.DATA2,ContactsContract.Data.DATA3};
            condition = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            // The MIMETYPE condition limits the rows to organization data, so DATA1 holds the
            // company name.
            objCursor = objResolver.query(ContactsContract.Data.CONTENT_URI, projection, condition, new String[] { id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE }, null);
            if(objCursor != null && objCursor.moveToFirst()){
                company = objCursor.getString(objCursor.getColumnIndexOrThrow(projection[0]));
                objCursor.close();
            }
        }
        catch (Exception e) {
            // Any exception, for example from a missing column, is printed and the method still
            // returns whatever fields were filled before it.
            e.printStackTrace();
        }
        return new String[]{ id, name, number, "", email, address, company };
    }

    /*
    *   전화번호부에 데이터 삽입 함수
    * */
    public void insertContact(String strName, String strPhone, String strGroup, String strEmail, String strAddress, String strWeb) {

        // Slots 0 to 2 hold the mobile, home and company numbers.
        String strPhoneNumbers[] = convertPhoneNumber(strPhone);
        // Returning here happens before the raw contact is inserted, so nothing is left behind.
        if (null == strPhoneNumbers) {
            return;
        }

        ContentValues objContentValues = new ContentValues();
        objContentValues.put(ContactsContract.RawContacts.CONTACT_ID, 0);
        // With aggregation disabled, the provider does not merge this raw contact into an existing
        // contact that shares its name or number.
        objContentValues.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);

        Uri objRawContactUri = m_objResolver.insert(ContactsContract.RawContacts.CONTENT_URI, objContentValues);
        // The new raw contact's id is the last path segment of the returned URI. Every data row
        // below uses it as RAW_CONTACT_ID.
        long lRawContractId = ContentUris.parseId(objRawContactUri);

        // Datas
        for (int nLo = 0; nLo < strPhoneNumbers.length; nLo++) {

            // Null or empty slots, meaning no number of that kind was given, add no row.
            if (StringLib.isEmpty(strPhoneNumbers[nLo])) {
                continue;
            }

            // The same ContentValues is reused for every row, so clearing it keeps keys such as
            // TYPE from carrying into the next insert.
            objContentValues.clear();
            objContentValues.put(ContactsContract.Data.RAW_CONTACT_ID, lRawContractId);
            objContentValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

            // The slot index sets the phone type to match convertPhoneNumber's layout. An
            // unlabelled single number lands in slot 0 and is stored as mobile.
            switch (nLo) {
                case 0:
                    objContentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    break;
                case 1:
                    objContentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                    break;
                case 2:
                    objContentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN);
                    break;
            }
            objContentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, strPhoneNumbers[nLo]);

            m_objResolver.insert(ContactsContract.Data.CONTENT_URI, objContentValues);
        }

        //Name
        objContentValues.clear();
        // The name row is inserted whether or not strName is empty.
        objContentValues.put(ContactsContract.Data.RAW_CONTACT_ID, lRawContractId);
        objContentValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        objContentValues.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, strName);
        m_objResolver.insert(ContactsContract.Data.CONTENT_URI, objContentValues);

        strGroup.length();

        //E-mail
        if( strEmail.length() > 0 ){

            objContentValues.clear();
            objContentValues.put(ContactsContract.Data.RAW_CONTACT_ID, lRawContractId);
            objContentValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            // Each email added here is given the mobile email type.
            objContentValues.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_MOBILE);
            objContentValues.put(ContactsContract.CommonDataKinds.Email.DATA, strEmail);
            m_objResolver.insert(ContactsContract.Data.CONTENT_URI, objContentValues);
        }

        //Address
        if( strAddress.length() > 0 ) {

            objContentValues.clear();
            objContentValues.put(ContactsContract.Data.RAW_CONTACT_ID, lRawContractId);
            objContentValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
            // The whole address string goes into the formatted-address column; it is not split
            // into street or city.
            objContentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA, strAddress);
            m_objResolver.insert(ContactsContract.Data.CONTENT_URI, objContentValues);
        }

        //web
        if( strWeb.length() > 0 ){
            objContentValues.clear();
            objContentValues.put(ContactsContract.Data.RAW_CONTACT_ID, lRawContractId);
            objContentValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
            objContentValues.put(ContactsContract.CommonDataKinds.Website.DATA, strWeb);
            m_objResolver.insert(ContactsContract.Data.CONTENT_URI, objContentValues);
        }
    }

    /*
    *   입력된 데이터를 파싱하는 함수
    * */
    private String[] convertPhoneNumber(String strPhone) {

        // 쉼표로 구분된 번호를 리소스의 종류 표기에 따라 최대 3개로 나눈다

        String strRet[] = new String[3];

        // Splitting "A,B" gives two entries. An input with no comma, including "", gives one
        // entry, so it passes the check below.
        String strPhoneTmp[] = strPhone.split(",");

        // The three labels come from the app resources through the ContextApplication singleton,
        // not from the context this object holds.
        String strPhone1 = ContextApplication.getInstance().getResources().getString(R.string.msg_contactmanager_1);
        String strPhone2 = ContextApplication.getInstance().getResources().getString(R.string.msg_contactmanager_2);
        String strPhone3 = ContextApplication.getInstance().getResources().getString(R.string.msg_contactmanager_3);

        // 번호가 여러 개인데 종류 표기가 하나도 없으면 처리하지 않는다
        boolean bFlag = true;
        // The labels are searched in the whole input, so one label anywhere lets every entry
        // through, e.g. two numbers with one labelled.
        if ((strPhoneTmp.length > 1)
                && !((strPhone.contains(strPhone1)
                || strPhone.contains(strPhone2)
                || strPhone.contains(strPhone3)))
                ){
            bFlag = false;
        }

        if (false == bFlag) {
            // Returning null makes insertContact add nothing.
            return null;
        }

        // Only the first three entries are used; a fourth and later ones are ignored.
        for (int nLoop = 0; nLoop < strPhoneTmp.length && nLoop < 3; nLoop++)
        {
            // The checks run in order label 1, label 2, label 3. An entry holding more than one
            // label goes to the first matching slot, and only that label is removed.
            if (strPhoneTmp[nLoop].contains(strPhone1)) {
                strRet[0] = strPhoneTmp[nLoop].replace(strPhone1, "");
            }
            else if (strPhoneTmp[nLoop].contains(strPhone2)) {
                strRet[1] = strPhoneTmp[nLoop].replace(strPhone2, "");
            }
            else if (strPhoneTmp[nLoop].contains(strPhone3)) {
                strRet[2] = strPhoneTmp[nLoop].replace(strPhone3, "");
            }
            else {
                // An unlabelled entry goes to slot 0 and replaces any earlier slot-0 value.
                // Entries are not trimmed, so in "A, B" the second entry keeps its leading space.
                strRet[0] = strPhoneTmp[nLoop];
            }
        }

        // Slots never assigned stay null; insertContact skips them.
        return strRet;
    }

    /*
    *   전화번호부 데이터 수정 함수
    * */
    public void updateContact(String contactID, String name, String number, String groupID, String Email, String Address, String Website)
    {
        // An empty contact id means a new contact, so all values are passed on and groupID becomes
        // insertContact's group argument.
        if (StringLib.isEmpty(contactID)) {
            insertContact(name, number, groupID, Email, Address, Website);
            return;
        }

        long raw_id = -1;
        String condition,raw[], data[];
        raw=new String[]{ContactsContract.RawContacts.CONTACT_ID,ContactsContract.RawContacts._ID,ContactsContract.RawContacts.DELETED};
        condition = ContactsContract.RawContacts.CONTACT_ID+" = ?";

        ContentResolver contentResolver = m_objResolver;
        // Selects the raw contacts that make up this contact.
        Cursor commonNumberCursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, raw, condition, new String[]{contactID}, null);

        // The break makes this loop take only the first raw contact. Other raw contacts of the
        // same contact are left unchanged.
        while(commonNumberCursor.moveToFirst()) {
            raw_id = commonNumberCursor.getLong(commonNumberCursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
            commonNumberCursor.close();
            break;
        }

        // raw_id stays -1 when the contact has no raw contact, and then nothing is written.
        if (-1 < raw_id) {

            String str_raw_id = String.valueOf(raw_id);

            ContentValues contentValues = new ContentValues();

            // Each field block below follows the same pattern. It finds the raw contact's first
            // Data row of that mime type, updates it by _id, or inserts a new row if none exists.
            // An empty field leaves the stored row as it is, so a field cannot be cleared through
            // this method.
            if (name.length() > 0) {

                condition = ContactsContract.Data.RAW_CONTACT_ID+" == "+str_raw_id+" AND "+ContactsContract.Data.MIMETYPE+"=='"+ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE+"'";
                data=new String[]{ "_id" };
                // The projection is null, so _id is among the returned columns and its index can
                // be found before moving the cursor.
                commonNumberCursor=contentResolver.query(ContactsContract.Data.CONTENT_URI,null,condition,null,null);

                int _id = commonNumberCursor.getColumnIndexOrThrow(data[0]);

                int name_id=-1;

                while(commonNumberCursor.moveToFirst()){

                    // Only the first StructuredName row is picked up; name_id stays -1 when there
                    // is none.
                    name_id=commonNumberCursor.getInt(_id);
                    break;
                }

                contentValues.clear();
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,str_raw_id);
                // For StructuredName, DATA1 is the display name.
                contentValues.put(ContactsContract.Data.DATA1,name);
                contentValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

                // A value of 0 or more means a row was found and is updated in place; -1 means a
                // new name row is inserted.
                if(0<=name_id){

                    condition=ContactsContract.Data._ID+" = "+name_id;
                    contentResolver.update(ContactsContract.Data.CONTENT_URI,contentValues,condition,null);
                }
                else{

                    contentResolver.insert(ContactsContract.Data.CONTENT_URI,contentValues);
                }
            }

            if(number.length()>0){

                condition=ContactsContract.Data.RAW_CONTACT_ID+" == "+str_raw_id+" AND "+ContactsContract.Data.MIMETYPE+"=='"+ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE+"'";
                data=new String[]{"_id"};

                commonNumberCursor=contentResolver.query(ContactsContract.Data.CONTENT_URI,null,condition,null,null);

                int _id=commonNumberCursor.getColumnIndexOrThrow(data[0]);

                int common_number_id=-1;

                // Only the raw contact's first phone row is replaced. Any further numbers are left
                // unchanged.
                while(commonNumberCursor.moveToFirst()){

                    common_number_id=commonNumberCursor.getInt(_id);
                    break;
                }

                contentValues.clear();
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,str_raw_id);

                // The type is chosen by prefix: "01012345678" becomes mobile and "0212345678"
                // becomes home. This replaces any type the row had before.
                if(number.startsWith("01")){
                    contentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                }
                else{
                    contentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                }

                contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER,number);
                contentValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                if(0<=common_number_id){

                    condition=ContactsContract.Data._ID+" = "+common_number_id;
                    contentResolver.update(ContactsContract.Data.CONTENT_URI,contentValues,condition,null);
                }
                else{

                    contentResolver.insert(ContactsContract.Data.CONTENT_URI,contentValues);
                }
            }

            // Same find-then-update-or-insert pattern for the first email row. The email type is
            // not set, so an updated row keeps its old type.
            if(Email.length()>0){

                condition=ContactsContract.Data.RAW_CONTACT_ID+" == "+str_raw_id+" AND "+ContactsContract.Data.MIMETYPE+"=='"+ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE+"'";
                data=new String[]{"_id"};
                commonNumberCursor=contentResolver.query(ContactsContract.Data.CONTENT_URI,null,condition,null,null);
                int _id=commonNumberCursor.getColumnIndexOrThrow(data[0]);
                int email_id=-1;

                while(commonNumberCursor.moveToFirst()){

                    email_id=commonNumberCursor.getInt(_id);
                    break;
                }

                contentValues.clear();
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,str_raw_id);
                contentValues.put(ContactsContract.CommonDataKinds.Email.DATA,Email);
                contentValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);

                if(0<=email_id){

                    condition=ContactsContract.Data._ID+" = "+email_id;
                    contentResolver.update(ContactsContract.Data.CONTENT_URI,contentValues,condition,null);
                }
                else{

                    contentResolver.insert(ContactsContract.Data.CONTENT_URI,contentValues);
                }
            }
            // Same pattern for the first postal row. The whole value goes into the
            // formatted-address column.
            if(Address.length()>0){
                condition=ContactsContract.Data.RAW_CONTACT_ID+" == "+str_raw_id+" AND "+ContactsContract.Data.MIMETYPE+"=='"+ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE+"'";
                data=new String[]{"_id"};
                commonNumberCursor=contentResolver.query(ContactsContract.Data.CONTENT_URI,null,condition,null,null);
                int _id=commonNumberCursor.getColumnIndexOrThrow(data[0]);
                int address_id=-1;

                while(commonNumberCursor.moveToFirst()){

                    address_id=commonNumberCursor.getInt(_id);
                    break;
                }

                contentValues.clear();
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID,str_raw_id);
                contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA,Address);
                contentValues.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);

                if(0<=address_id) {

                    condition = ContactsContract.Data._ID+" = " + address_id;
                    contentResolver.update(ContactsContract.Data.CONTENT_URI, contentValues, condition, null);
                }
                else{

                    contentResolver.insert(ContactsContract.Data.CONTENT_URI,contentValues);
                }
            }
               // Same pattern for the first website row of the raw contact.
               if (Website.length() > 0) {

                   condition = ContactsContract.Data.RAW_CONTACT_ID + " == " + str_raw_id + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'";
                   data = new String[]{"_id"};
                   commonNumberCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, condition, null, null);
                   int _id = commonNumberCursor.getColumnIndexOrThrow(data[0]);
                   int website_id = -1;

                   while (commonNumberCursor.moveToFirst()) {
                       website_id = commonNumberCursor.getInt(_id);
                       break;
                   }

                   contentValues.clear();
                   contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, str_raw_id);
                   contentValues.put(ContactsContract.CommonDataKinds.Website.DATA, Website);
                   contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                   if (0 <= website_id) {
                       condition = ContactsContract.Data._ID + " = " + website_id;
                       contentResolver.update(ContactsContract.Data.CONTENT_URI, contentValues, condition, null);
                   } else {
                       contentResolver.insert(ContactsContract.Data.CONTENT_URI, contentValues);
                   }
               }
        }
    }

    /*
    *   전화번호부 전화번호 가져오는 함수
    * */
    public String getPhoneNumbers(String contactID) {

        String strRet = "";

        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        ContentResolver contentResolver = m_objResolver;

        // Selects every phone row of the contact. The Phone view already limits rows to phone
        // data, so only the contact id is bound.
        Cursor objCursor = contentResolver.query(phoneUri, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactID }, null);
        // Loop through all the phone numbers for the contact
        while (objCursor.moveToNext())
        {
            String phoneNumber = objCursor.getString(objCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            String phoneNumberType = objCursor.getString(objCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

            // strRet is set only while it is still empty, so the first non-empty number wins. Rows
            // null, "010…", "02…" give "010…", and a contact with no number gives "".
            if (StringLib.isEmpty(strRet)) {
                strRet = phoneNumber;
            }
        }

        objCursor.close();

        return strRet;
    }

    /*
    *   전화번호부에 email 데이터를 가져오는 함수
    * */
    public void getEmailAddresses(String contactID)
    {
        ArrayList<String[]>emailList=new ArrayList<String[]>();
        Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

        ContentResolver contentResolver = m_objResolver;
        // The Email view already limits rows to email data, so the selection binds only the
        // contact id.
        Cursor objCursor = contentResolver.query(emailUri, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { contactID }, null);

        while (objCursor.moveToNext())
        {
            String emailAddress = objCursor.getString(objCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)); //이메일 주소
            String emailType = objCursor.getString(objCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)); //이메일의 종류
        }
        objCursor.close();
    }

    /*
    *   전화번호부에 주소데이터 가져오는 함수
    * */
    public void getContactAddresses(String contactID){
        // This query goes through the generic Data table, so unlike the Email view the mime type
        // has to be part of the selection.
        String condition=ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID+" = ? AND "+ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE+" = ?";
        String[] selectionArgs = { contactID, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
        Uri addressUri = ContactsContract.Data.CONTENT_URI;

        ContentResolver contentResolver = m_objResolver;
        Cursor objCursor = contentResolver.query(addressUri, null, condition, selectionArgs, null);

        while (objCursor.moveToNext())
        {
            // The null projection returns all columns, so the StructuredPostal aliases resolve by
            // name through getColumnIndex.
            String pobox = objCursor.getString(objCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
            String street = objCursor.getString(objCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
            String city = objCursor.getString(objCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
            String region = objCursor.getString(objCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
            String postcode = objCursor.getString(objCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
            String country = objCursor.getString(objCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
            String type = objCursor.getString(objCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
        }
        objCursor.close();
    }

    public void newContactList(){

        ContentResolver contentResolver = m_objResolver;
        // Reads the whole Contacts table with no selection; the count check avoids the loop for an
        // empty table.
        Cursor objCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,null,null, null);
        if (objCursor.getCount() > 0)
        {
            String id = "";
            String name = "";
            String id_phone="";
            while(objCursor.moveToNext()){

                id = objCursor.getString(objCursor.getColumnIndex(ContactsContract.Contacts._ID));
                name = objCursor.getString(objCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                id_phone= objCursor.getString(objCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            }
        }
    }

    /**
     * 연락처의 정보중 note 값을 저장하고 있는 arrayList
     * */
    public ArrayList<String>getContactNotes(String strContactId){
        // The list holds at most one note: only the first Note row is read, and an empty note
        // leaves the list empty.
        ArrayList<String>strContactNotes=new ArrayList<String>();
        String selectionArgs[]={strContactId,ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
        String selection= ContactsContract.Data.CONTACT_ID+" = ? AND "+ ContactsContract.Data.MIMETYPE+" = ?";
        Cursor rs = m_objResolver.query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, null);
        if(rs.moveToFirst()){
            String strNotes=rs.getString(rs.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
            if(strNotes.length()>0){
                strContactNotes.add(strNotes);
            }
        }
        rs.close();
        return strContactNotes;
    }


    /**
     * Reads the data and type columns of the contact's first IM row only.
     */
    public void getIM(String contactID){
        String selectionArgs[]={contactID,ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE};
        String selection= ContactsContract.Data.CONTACT_ID+" = ? AND "+ ContactsContract.Data.MIMETYPE+" = ?";
        Cursor rs = m_objResolver.query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, null);
        if(rs.moveToFirst()){
            int index = rs.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA);
            String im_data = rs.getString(index);
            index = rs.getColumnIndex(ContactsContract.CommonDataKinds.Im.TYPE);
            String im_type = rs.getString(index);

        }
        rs.close();
    }

    /**
     * Reads the company and title of the contact's first Organization row only.
     */
    public void getContactOrg(String contactID){
        String selectionArgs[]={contactID,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
        String selection= ContactsContract.Data.CONTACT_ID+" = ? AND "+ ContactsContract.Data.MIMETYPE+" = ?";
        Cursor rs = m_objResolver.query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, null);
        if(rs.moveToFirst()){
            String strCompany = rs.getString(rs.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
            String strTitle = rs.getString(rs.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
        }
        rs.close();
    }

}
