/*
 * Maps objects to the one-character type codes written in front of serialized values, and maps a
 * code back to the class the reader should instantiate. Both directions fall through three tiers:
 * container and top-level codes ('2' to '5'), data atom codes ('A' to 'E'), and runtime atom codes
 * ('a' to 'e'). In the object direction the first isKindOf match wins, and an object that matches
 * nothing yields ' '. In the code direction a code with no mapping yields null.
 */
package com.bralador.pqcore.ntoa.serialize;

import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.atom.AttachData;
import com.bralador.pqcore.ntoa.atom.MemoData;
import com.bralador.pqcore.ntoa.atom.MoveImageData;
import com.bralador.pqcore.ntoa.atom.NtoaAttach;
import com.bralador.pqcore.ntoa.atom.NtoaMemo;
import com.bralador.pqcore.ntoa.atom.NtoaMove;
import com.bralador.pqcore.ntoa.atom.NtoaPenMemo;
import com.bralador.pqcore.ntoa.atom.NtoaReceipt;
import com.bralador.pqcore.ntoa.atom.PenMemoData;
import com.bralador.pqcore.ntoa.atom.ReceiveInfo;
import com.bralador.pqcore.ntoa.atom.SanctionInfo;
import com.bralador.pqcore.ntoa.atom.SenderData;

import java.util.ArrayList;

public class SerializeTypes {

	public SerializeTypes() {

	}

	/**
	 * The checks run in order, so an object matching several listed classes gets the code of the
	 * earliest one.
	 */
	public char getNtoaType(Object p_obj) {
		char nRet;

		if (TypeX.isKindOf(p_obj, AttachData.class)) {
			nRet = '2';

		} else if (TypeX.isKindOf(p_obj, SenderData.class)) {
			nRet = '3';

		} else if (TypeX.isKindOf(p_obj, ArrayList.class)) {
			nRet = '4';

		} else if (TypeX.isKindOf(p_obj, String.class)) {
			nRet = '5';

		} else {

			nRet = getNtoaAtomType(p_obj);
		}

		return nRet;
	}

	private char getNtoaAtomType(Object p_obj) {
		char nRet;

		if (TypeX.isKindOf(p_obj, MemoData.class)) {
			nRet = 'A';

		} else if (TypeX.isKindOf(p_obj, MoveImageData.class)) {
			nRet = 'B';

		} else if (TypeX.isKindOf(p_obj, PenMemoData.class)) {
			nRet = 'C';

		} else if (TypeX.isKindOf(p_obj, ReceiveInfo.class)) {
			nRet = 'D';

		} else if (TypeX.isKindOf(p_obj, SanctionInfo.class)) {
			nRet = 'E';

		} else {

			nRet = getNtoaAtomRunType(p_obj);
		}

		return nRet;
	}

	private char getNtoaAtomRunType(Object p_obj) {
		char nRet;

		if (TypeX.isKindOf(p_obj, NtoaMemo.class)) {
			nRet = 'a';

		} else if (TypeX.isKindOf(p_obj, NtoaPenMemo.class)) {
			nRet = 'b';

		} else if (TypeX.isKindOf(p_obj, NtoaAttach.class)) {
			nRet = 'c';

		} else if (TypeX.isKindOf(p_obj, NtoaMove.class)) {
			nRet = 'd';

		} else if (TypeX.isKindOf(p_obj, NtoaReceipt.class) || TypeX.isKindOf(p_obj, Integer.class)) {
			nRet = 'e';

		} else {
			// ' ' has no entry in the reverse lookup, so looking it up returns null.
			nRet = ' ';
		}

		return nRet;
	}

	public Class getNtoaType(char p_nObj) throws ClassNotFoundException {
		Class rtn;
		// Every class is loaded by name through the class loader of SerializeTypes itself.
		ClassLoader classLoader = getClass().getClassLoader();

		switch (p_nObj) {
			// '0' has no forward mapping. It resolves to AttachData like '2' and is what the
			// Serializer uses when a whole buffer holds a single attach atom.
			case '0':
				rtn = classLoader.loadClass(AttachData.class.getName());
				break;
			case '2':
				rtn = classLoader.loadClass(AttachData.class.getName());
				break;
			case '3':
				rtn = classLoader.loadClass(SenderData.class.getName());
				break;
			case '4':
				rtn = classLoader.loadClass(ArrayList.class.getName());
				break;
			case '5':
				rtn = classLoader.loadClass(String.class.getName());
				break;
			default: {
				rtn = getNtoaAtomType(p_nObj);
				break;
			}
		}

		return rtn;
	}

	private Class getNtoaAtomType(char p_nObj) throws ClassNotFoundException {
		Class rtn;
		ClassLoader classLoader = getClass().getClassLoader();

		switch (p_nObj) {
			case 'A':
				rtn = classLoader.loadClass(MemoData.class.getName());
				break;
			case 'B':
				rtn = classLoader.loadClass(MoveImageData.class.getName());
				break;
			case 'C':
				rtn = classLoader.loadClass(PenMemoData.class.getName());
				break;
			case 'D':
				rtn = classLoader.loadClass(ReceiveInfo.class.getName());
				break;
			case 'E':
				rtn = classLoader.loadClass(SanctionInfo.class.getName());
				break;
			default: {
				rtn = getNtoaAtomRunType(p_nObj);
				break;
			}
		}

		return rtn;
	}

	private Class getNtoaAtomRunType(char p_nObj) throws ClassNotFoundException {
		Class rtn;
		ClassLoader classLoader = getClass().getClassLoader();

		switch (p_nObj) {
			case 'a':
				rtn = classLoader.loadClass(NtoaMemo.class.getName());
				break;
			case 'b':
				rtn = classLoader.loadClass(NtoaPenMemo.class.getName());
				break;
			case 'c':
				rtn = classLoader.loadClass(NtoaAttach.class.getName());
				break;
			case 'd':
				rtn = classLoader.loadClass(NtoaMove.class.getName());
				break;
			case 'e':
				rtn = classLoader.loadClass(NtoaReceipt.class.getName());
				break;
			// Any other code, including the Serializer's 'F' and 'Z' markers and ' ', ends up here
			// and yields null.
			default:
				rtn = null;
				break;
		}

		return rtn;
	}
}
