package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.List;

public class GridTableAttrib extends LandAttrib{
	 int nValidCellCount; 

	public int getnRowsLength() {
		return nRowsLength;
	}

	public void setnRowsLength(int nRowsLength) {
		this.nRowsLength = nRowsLength;
	}

	public int getnColsLength() {
		return nColsLength;
	}

	public void setnColsLength(int nColsLength) {
		this.nColsLength = nColsLength;
	}

	private int nRowsLength;
	private int nColsLength;
	
	List<LoadCellInfo> m_LoadCellList;
	private List<String> m_EmbeddedAtomProperVars;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if(!ar.isStored()) 
		{
			nRowsLength = ar.toInt();
			// Each 64-bit record covers four entries, so the count rounds up; e.g. 10 rows read 3
			// values. These values are read only to advance the stream.
			int nRowsSize = nRowsLength % 4 == 0 ? nRowsLength / 4 : nRowsLength / 4 + 1;
			
			for (int i = 0; i < nRowsSize; i++) {
				long n = ar.toInt64();
			}
			
			nColsLength = ar.toInt();				
			int nColsSize = nColsLength % 4 == 0 ? nColsLength / 4 : nColsLength / 4 + 1;
			
			for (int i = 0; i < nColsSize; i++) {
				long n = ar.toInt64();
			}
			
			SerializeLoadCellInfo(ar);
		}
	}

	public void SerializeLoadCellInfo(CArchiveX ar) throws PQSerializeException {
		SerializeLoadLineMap(ar);
		
		m_EmbeddedAtomProperVars = new ArrayList<String>();
		m_LoadCellList = new ArrayList<GridTableAttrib.LoadCellInfo>();
		
		// Per cell the stream holds an embed flag, an optional property-variable string, two
		// 64-bit cell words and render jobs, in that order.
		nValidCellCount = ar.toInt();
		
		for (int i = 0; i < nValidCellCount; i++) {
			int isEmbed = ar.toInt();			
			String strAtomProperVar = "";
			if (isEmbed != 0) {
				strAtomProperVar = ar.toStringX();
				m_EmbeddedAtomProperVars.add(strAtomProperVar);			
			}
			
			//CellInfo
			long n = ar.toInt64();
			long n2 = ar.toInt64();
			
			// The first word packs four 16-bit fields: row in bits 48-63, column 32-47, row span
			// 16-31, column span 0-15.
			int nRowIndex = (int)((n >> 48) & 0xFFFF);
			int nColIndex = (int)((n >> 32) & 0xFFFF);
			int nRowspan = (int)((n >> 16) & 0xFFFF);
			int nColspan = (int)(0xFFFF & n);
			
			LoadCellInfo load = new LoadCellInfo(nRowIndex, nColIndex, nRowspan, nColspan);
			
			m_LoadCellList.add(load);
				
			// Render jobs follow each cell and must be consumed even though their values are
			// unused, or later reads misalign.
			SerializeLoadRenderJobs(ar);
		
		}
		
	}

	public int getnValidCellCount() {
		return nValidCellCount;
	}

	public void setnValidCellCount(int nValidCellCount) {
		this.nValidCellCount = nValidCellCount;
	}

	public List<LoadCellInfo> getM_LoadCellList() {
		return m_LoadCellList;
	}

	public void setM_LoadCellList(List<LoadCellInfo> m_LoadCellList) {
		this.m_LoadCellList = m_LoadCellList;
	}

	/**
	 * Each line-map entry is four ints, read only to advance the stream.
	 */
	public void SerializeLoadLineMap(CArchiveX ar) throws PQSerializeException {
		int n = ar.toInt();

		for (int i = 0; i < n; i++) {
			int nCellIndex = ar.toInt();
			int nLine = ar.toInt();
			int nSide = ar.toInt();
			int nPosition = ar.toInt();
		}
	}

	public void SerializeLoadRenderJobs(CArchiveX ar) throws PQSerializeException {
		// Jobs come in four groups, each prefixed by its own count.
		for (int i = 0; i < 4; i++) {
			int n = ar.toInt();
			
			for (int j = 0; j < n; j++) {
				SerializeLoadRenderJob(ar);
					
			}
		}
	}
	
	public void SerializeLoadRenderJob(CArchiveX ar) throws PQSerializeException {
		int Dash = ar.toInt();
		int Brush = ar.toInt();
		int StartIndex = ar.toInt();
		double Thickness = ar.toInt64();
	}

	public class LoadCellInfo
	{
		private int nRowIndex;
		private int nColIndex;
		private int nRowspan;
		private int nColspan;
		private String strAtomProperVar;
		
		public LoadCellInfo (int nRowIndex, int nColIndex, int nRowspan, int nColspan) {
			this.nRowIndex = nRowIndex;
			this.nColIndex = nColIndex;
			this.nRowspan = nRowspan;
			this.nColspan = nColspan;
		}

		public int getnRowIndex() {
			return nRowIndex;
		}

		public void setnRowIndex(int nRowIndex) {
			this.nRowIndex = nRowIndex;
		}

		public int getnColIndex() {
			return nColIndex;
		}

		public void setnColIndex(int nColIndex) {
			this.nColIndex = nColIndex;
		}

		public int getnRowspan() {
			return nRowspan;
		}

		public void setnRowspan(int nRowspan) {
			this.nRowspan = nRowspan;
		}

		public int getnColspan() {
			return nColspan;
		}

		public void setnColspan(int nColspan) {
			this.nColspan = nColspan;
		}
	}
	
	public class LoadRenderJobInfo
	{
		 private int Dash;
		 private int Brush;
		 private int StartIndex;
		 private double Thickness;
		 private int EndIndex;
	}
}
