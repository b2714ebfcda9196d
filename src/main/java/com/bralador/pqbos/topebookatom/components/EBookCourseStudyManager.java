/*
 * Keeps a single shared manager, a per-form atom list and the current step of each running course.
 * FormLoad must be called first so that step names can be resolved: each name is matched against
 * an atom's getProperVar. A course advances only when NextCourseStudy is called for it. Example
 * with steps [a, b]: ExecuteCourseStudy runs a, the first Next runs b, and the second Next drops
 * the course.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs course studies: an action with course study info executes the atoms named in it one step
 * at a time; each atom calls NextCourseStudy when its step has ended.
 */
public class EBookCourseStudyManager {

	private static EBookCourseStudyManager s_objInstance;

	private ArrayList<Atom> m_alAtoms = new ArrayList<Atom>();
	/** Current step of each running course action. */
	private HashMap<Atom, Integer> m_hmStep = new HashMap<Atom, Integer>();

	/**
	 * Created lazily on the first call and shared afterwards.
	 */
	public static EBookCourseStudyManager Instance() {
		if (s_objInstance == null)
			s_objInstance = new EBookCourseStudyManager();
		return s_objInstance;
	}

	/** Takes the atoms of a newly loaded form. */
	public void FormLoad(ArrayList<Atom> alAtoms) {
		// A null list becomes empty. Loading a new form also forgets every running course.
		m_alAtoms = alAtoms != null ? alAtoms : new ArrayList<Atom>();
		m_hmStep.clear();
	}

	/** Starts the course of pCourse from its first step. */
	public void ExecuteCourseStudy(Atom pCourse) {
		// Restarting a course that is already running puts it back to step 0.
		m_hmStep.put(pCourse, 0);
		executeStep(pCourse);
	}

	public boolean IsExistNextCourseStudy(Atom pCourse) {
		Integer nStep = m_hmStep.get(pCourse);
		// False for a course that is not running. With two steps, step 0 returns true and step 1
		// returns false.
		return nStep != null && nStep + 1 < getSteps(pCourse).size();
	}

	/** Executes the next step, or after the last step puts the course back to its start. */
	public void NextCourseStudy(Atom pCourse) {
		if (IsExistNextCourseStudy(pCourse)) {
			m_hmStep.put(pCourse, m_hmStep.get(pCourse) + 1);
			executeStep(pCourse);
		} else {
			m_hmStep.remove(pCourse);
		}
	}

	public void HideCourseStudy(Atom pCourse) {
		setStepsVisible(pCourse, false);
	}

	public void ShowCourseStudy(Atom pCourse) {
		setStepsVisible(pCourse, true);
	}

	private ArrayList<String> getSteps(Atom pCourse) {
		// A course whose attribute is not an ActionAttrib has no steps, so it never runs anything.
		if (pCourse.getAttrib() instanceof ActionAttrib)
			return ((ActionAttrib) pCourse.getAttrib()).getCourseStudyInfo().getStepNames();
		return new ArrayList<String>();
	}

	private void executeStep(Atom pCourse) {
		ArrayList<String> alSteps = getSteps(pCourse);
		int nStep = m_hmStep.get(pCourse);
		// The bound check covers an empty step list. A name with no matching atom runs nothing at
		// that step.
		if (nStep < alSteps.size()) {
			Atom atom = findAtom(alSteps.get(nStep));
			if (atom != null)
				atom.executeCourseStudyAtom(pCourse);
		}
	}

	private void setStepsVisible(Atom pCourse, boolean bVisible) {
		for (String strName : getSteps(pCourse)) {
			Atom atom = findAtom(strName);
			if (atom != null)
				atom.setVisibility(bVisible);
		}
	}

	private Atom findAtom(String strName) {
		for (Atom atom : m_alAtoms) {
			// The first matching atom wins, and null entries are skipped.
			if (atom != null && strName.equals(atom.getAttrib().getProperVar()))
				return atom;
		}
		return null;
	}
}
