/*
 * Models a survey question with display text, a type string and a list of options; selectedOption
 * is the only field with a setter and holds the chosen answer.
 */
package com.beltanix.model.user;

import java.io.Serializable;
import java.util.List;

public class BXUserSurvey implements Serializable
{
	public static class SurveyResultBody implements Serializable
	{
	}

	private String display;

	private String type;

	private List<BXUserSurveyOption> options;

	private BXUserSurveyOption selectedOption;

	public String getType()
	{
		return type;
	}

	public String getDisplay()
	{
		return display;
	}

	public List<BXUserSurveyOption> getOptions()
	{
		return options;
	}

	public BXUserSurveyOption getSelectedOption()
	{
		return selectedOption;
	}

	/**
	 * Nothing checks that the chosen option belongs to options, so any option object, or null, is
	 * accepted.
	 */
	public void setSelectedOption(BXUserSurveyOption selectedOption)
	{
		this.selectedOption = selectedOption;
	}
}
