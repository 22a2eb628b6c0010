/*
 * Holds a table of strings in seventeen parallel lists, one per column, where the same index
 * across the lists is meant to describe one row. Callers fill a row with the setters and read it
 * back with the getters. Nothing ties the lists together, so a row is consistent only if each
 * column is set for the same index. Setters insert rather than replace and getters read by
 * position, so the order in which values are set decides the index at which each one ends up.
 */
package nmc.module;

import java.util.ArrayList;
import java.util.List;

public class TypeMapSize {

	/**
	 * Raw lists filled only through the setters below, which take Strings, so the String casts in
	 * the getters hold for every value stored here, including null.
	 */
	private List name = new ArrayList();
	private List percent = new ArrayList();
	private List physical = new ArrayList();
	private List current = new ArrayList();
	private List entries = new ArrayList();
	private List available = new ArrayList();
	private List documents = new ArrayList();
	private List jump = new ArrayList();
	private List invalid = new ArrayList();
	private List deleted = new ArrayList();
	private List fragmented = new ArrayList();
	private List reclamation = new ArrayList();
	private List growth = new ArrayList();
	private List tagDtmem = new ArrayList();
	private List dataDtmem = new ArrayList();
	private List tagPlus = new ArrayList();
	private List xmlText = new ArrayList();

	/**
	 * Inserts at position i with List.add, shifting any value already at i or after it up one
	 * place instead of overwriting it; i must be between 0 and the current size. With two names
	 * stored, setName(1, "x") moves the old index 1 to index 2, and setName(3, "x") throws
	 * IndexOutOfBoundsException.
	 */
	public void setName(int i, String val) throws Exception {
		try {
			name.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setPercent(int i, String val) throws Exception {
		try {
			percent.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setPhysical(int i, String val) throws Exception {
		try {
			physical.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setCurrent(int i, String val) throws Exception {
		try {
			current.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setEntries(int i, String val) throws Exception {
		try {
			entries.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setAvailable(int i, String val) throws Exception {
		try {
			available.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setDocuments(int i, String val) throws Exception {
		try {
			documents.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setJump(int i, String val) throws Exception {
		try {
			jump.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setInvalid(int i, String val) throws Exception {
		try {
			invalid.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setDeleted(int i, String val) throws Exception {
		try {
			deleted.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setFragmented(int i, String val) throws Exception {
		try {
			fragmented.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setReclamation(int i, String val) throws Exception {
		try {
			reclamation.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setGrowth(int i, String val) throws Exception {
		try {
			growth.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setTagDtmem(int i, String val) throws Exception {
		try {
			tagDtmem.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setDataDtmem(int i, String val) throws Exception {
		try {
			dataDtmem.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void setTagPlus(int i, String val) throws Exception {
		try {
			tagPlus.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * The XML column follows the same insert rule; the map-files handler reads index 8 from it, so
	 * at least nine entries must be set before that handler runs.
	 */
	public void setXmlText(int i, String val) throws Exception {
		try {
			xmlText.add(i, val);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * The empty string in val is never returned, because get either yields the stored value, which
	 * is null if null was set, or throws IndexOutOfBoundsException for an i below 0 or at or past
	 * the size.
	 */
	public String getName(int i) throws Exception {
		String val = "";
		try {
			val = (String) name.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getPercent(int i) throws Exception {
		String val = "";
		try {
			val = (String) percent.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getPhysical(int i) throws Exception {
		String val = "";
		try {
			val = (String) physical.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getCurrent(int i) throws Exception {
		String val = "";
		try {
			val = (String) current.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getEntries(int i) throws Exception {
		String val = "";
		try {
			val = (String) entries.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getAvailable(int i) throws Exception {
		String val = "";
		try {
			val = (String) available.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getDocuments(int i) throws Exception {
		String val = "";
		try {
			val = (String) documents.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getJump(int i) throws Exception {
		String val = "";
		try {
			val = (String) jump.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getInvalid(int i) throws Exception {
		String val = "";
		try {
			val = (String) invalid.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getDeleted(int i) throws Exception {
		String val = "";
		try {
			val = (String) deleted.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getFragmented(int i) throws Exception {
		String val = "";
		try {
			val = (String) fragmented.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getReclamation(int i) throws Exception {
		String val = "";
		try {
			val = (String) reclamation.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	/**
	 * The index refers to the position after all insertions, so a value set at 0 earlier moves to
	 * 1 once another value is set at 0.
	 */
	public String getGrowth(int i) throws Exception {
		String val = "";
		try {
			val = (String) growth.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getTagDtmem(int i) throws Exception {
		String val = "";
		try {
			val = (String) tagDtmem.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getDataDtmem(int i) throws Exception {
		String val = "";
		try {
			val = (String) dataDtmem.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	public String getTagPlus(int i) throws Exception {
		String val = "";
		try {
			val = (String) tagPlus.get(i);
		} catch (Exception ex) {
			throw ex;
		}
		return val;
	}

	/**
	 * Unlike the other getters, this declares no checked exception, but an out-of-range index
	 * still throws IndexOutOfBoundsException, since that exception is unchecked.
	 */
	public String getXmlText(int i) {
		String val = (String) xmlText.get(i);
		return val;
	}
}
