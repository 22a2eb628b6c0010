package com.obtalio.httpclient;

/**
 * This class provides methods for the administration of users, groups and rules.
 */
public class NeoACAdmin extends ConnectionContainer implements NeoRuleEnumInterface
{
	/**
	 * Every method below sends its request to this one context and picks the server action by a
	 * separate command name. Changing this value therefore redirects all user, group and rule
	 * administration calls at once.
	 */
	private String m_acContext = "/sse/ac?";

	/**
	 * Constructor.
	 * @param nc					a back reference to the NeoConnection
	 * @param sid					the session id
	 */
	public NeoACAdmin(NeoConnection nc, String sid)
	{
		super(nc, sid);
	}

	/**
	 * Constructor.
	 * @param nc					a back reference to the SessionManagedNeoConnection
	 */
	public NeoACAdmin(SessionManagedNeoConnection nc)
	{
		super(nc);
	}

	/************************************************************************
	 * Rule methods
	 ************************************************************************/

	/**
	* Creates a group rule.
	*
	* @param groupname			the name of the group to which the rule applies
	* @param operation			operation which the rule applies to (NeoRuleProfile.CREATE,
	*							NeoRuleProfile.WARN, etc.)
	* @param target				the target of the operation (i.e. /production<br>
	*							possible values are:<br>
	*							* - Represents all targets<br>
	*							/path/to/set - Represents the path to a set - Will apply rule to
	*							all sets in /path/to and all sets below /path/to<br>
	*							/path/to/set/db.xml - Represents the path to a Node - Will apply
	*							rule specifically to this one Node<br>
	*							supported wildcards include *, ?, [c1-cN], and [!c1-cN]<br>
	* @param condition			the condition which the rule applies to (i.e. [.../account="3000"])<br>
	*							possible values are:<br>
	*							* - Represents all targets<br>
	*							Specific SourceSafe Conditions<br>
	*							SourceSafe Wildcards<br>
	*							Use NeoRuleProfile.SOURCESAFE_CONDITION_SS_DIR_ITEM to check if the target is a directory or file<br>
	*							Possible values are:<br>
	*							'File' - Indicates the target is a file in SourceSafe<br>
	*							'Project' - Indicates the target is a directory or sub-directory in SourceSafe<br>
	*							Veriosn Control API Conditions<br>
	*							Use NeoRuleProfile.VERSIONCONTROL_CONDITION_CNES_ITEM_TYPE_NODE to check if the target is a node<br>
	*							Use NeoRuleProfile.VERSIONCONTROL_CONDITION_CNES_ITEM_TYPE_SET to check if the target is a set<br>
	*							Use NeoRuleProfile.VERSIONCONTROL_CONDITION_CNES_ITEM_TYPE_LABEL to check if the target is a label<br>
	*							Version Control Wildcards<br>
	*							Use NeoRuleProfile.XPATH_COND_TRUE to specify an intentional true condition<br>
	*							Use NeoRuleProfile.XPATH_COND_FALSE to specify an intentional false condition<br>
	*							NeoDB Conditions<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_VALUE_IS_EMPTY if the value is empty<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_VALUE_IS_NOT_EMPTY if the value is not empty<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_CONNECTION_IS_ROOT to check if the connection is able to access root directory nodes<br>
	*							Use NeoRuleProfile.NEODB_CONT_TYPE_NODE to check if the container is a Node<br>
	*							Use NeoRuleProfile.NEODB_CONT_TYPE_SET to check if the container is a Set<br>
	*							Use NeoRuleProfile.NEODB_CONT_TYPE_LABEL to check if the container is a Label<br>
	*							NeoDB Wildcards<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_XPATH_COND_TRUE to specify an intentional true condition<br>
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACException
	* @throws NeoACRuleExistsException
	* @throws java.io.IOException
	*/
	public String createGroupRule(String groupname,
		int operation,
		String target,
		String condition)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACRuleExistsException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			// The connection is borrowed from the container before the parameters are checked,
			// because the checks are methods on the connection. If getConnection throws, nc stays
			// null and the finally block still hands that null to returnConnection.
			nc = getConnection();
			// The parameters must be checked before the trim calls below. Otherwise a null
			// argument would surface as a NullPointerException from trim rather than as the
			// argument error raised by checkParam.
			nc.checkParam(groupname, "groupname", null, true);
			nc.checkParam(target, "target", null, true);
			nc.checkParam(condition, "condition", null, true);

			// Leading and trailing whitespace is stripped from every field, so " group1 " and
			// "group1" address the same group on the server. The binary variants do not trim, so
			// their bytes are sent as given.
			String tempGroupname = groupname.trim();
			String tempTarget = target.trim();
			String tempCondition = condition.trim();

			// The last argument selects the entity type: 0 marks a group rule and 1 marks a user
			// rule. The same profile class is used for both, so passing the wrong value sends the
			// rule to the wrong kind of entity.
			NeoRuleProfile ruleProfile =
				new NeoRuleProfile(
					tempGroupname,
					operation,
					tempTarget,
					tempCondition,
					0); // group rule

			// checkXMLErrors inspects the server reply and returns the text that becomes the
			// result. Error replies raise one of the declared exceptions instead of being
			// returned.
			retVal = XMLUtils.checkXMLErrors(nc.queryXMLInternal(
				getSID(),
				m_acContext,
				"createGroupRule",
				ruleProfile.toXML(),
				null));
		}
		catch(NeoMalformedXMLException e)
   {
   	// The query layer's internal exceptions are rethrown as NeoServerException carrying only the
   	// message. Callers therefore see one server error type, and the original exception type and
   	// stack are not kept.
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoMalformedXPathException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoTransactionException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoDestroyedResultChunkException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoQueryResultExceededMaxException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			// The connection is returned on every path, including exceptions, so the pool does not
			// run short of connections.
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	 * Creates a group rule with binary contents
	 * @param groupname		group name as a byte array
	 * @param operation		the operation to apply the rule to
	 * @param target			the target of the rule
	 * @param condition		the conditions to apply with the rule
	 * @return					the result of the creating the group rule
	 */
	public byte[] createGroupRuleBinary(byte[] groupname,
		int operation,
		byte[] target,
		byte[] condition)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACRuleExistsException,
			java.io.IOException
	{
		byte[] retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			// checkParamBinary validates the byte arrays. No trimming happens here, so whitespace
			// bytes reach the server unchanged.
			nc.checkParamBinary(groupname, "groupname", null, true);
			nc.checkParamBinary(target, "target", null, true);
			nc.checkParamBinary(condition, "condition", null, true);

			NeoRuleProfile ruleProfile =
				new NeoRuleProfile(
					groupname,
					operation,
					target,
					condition,
					0); // group rule

			// The profile XML is built as a String and encoded with the connection's charset. The
			// byte arrays placed in the profile are therefore expected to be in that same charset.
			retVal = nc.queryXMLInternalBinary(
				getSID(),
				m_acContext,
				"createGroupRule",
				ruleProfile.toXML().getBytes(nc.getCharset()),
				null);

			// In the binary variants the reply is checked after it is stored, so on a server error
			// the exception propagates and the bytes are never returned.
			XMLUtils.checkAllErrors(retVal);
		}
		catch(NeoMalformedXMLException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoMalformedXPathException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoTransactionException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoDestroyedResultChunkException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoQueryResultExceededMaxException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	* Creates a user rule.
	*
	* @param username			the user (i.e. user1)
	* @param operation			operation which the rule applies to (NeoRuleProfile.CREATE,
	*							NeoRuleProfile.WARN, etc.)
	* @param target				the target of the operation (i.e. /production<br>
	*							possible values are:<br>
	*							* - Represents all targets<br>
	*							/path/to/set - Represents the path to a set - Will apply rule to
	*							all sets in /path/to and all sets below /path/to<br>
	*							/path/to/set/db.xml - Represents the path to a Node - Will apply
	*							rule specifically to this one Node<br>
	*							supported wildcards include *, ?, [c1-cN], and [!c1-cN]<br>
	* @param condition			the condition which the rule applies to (i.e. [.../account="3000"])<br>
	*							possible values are:<br>
	*							* - Represents all targets<br>
	*							Specific SourceSafe Conditions<br>
	*							SourceSafe Wildcards<br>
	*							Use NeoRuleProfile.SOURCESAFE_CONDITION_SS_DIR_ITEM to check if the target is a directory or file<br>
	*							Possible values are:<br>
	*							'File' - Indicates the target is a file in SourceSafe<br>
	*							'Project' - Indicates the target is a directory or sub-directory in SourceSafe<br>
	*							Veriosn Control API Conditions<br>
	*							Use NeoRuleProfile.VERSIONCONTROL_CONDITION_CNES_ITEM_TYPE_NODE to check if the target is a node<br>
	*							Use NeoRuleProfile.VERSIONCONTROL_CONDITION_CNES_ITEM_TYPE_SET to check if the target is a set<br>
	*							Use NeoRuleProfile.VERSIONCONTROL_CONDITION_CNES_ITEM_TYPE_LABEL to check if the target is a label<br>
	*							Version Control Wildcards<br>
	*							Use NeoRuleProfile.XPATH_COND_TRUE to specify an intentional true condition<br>
	*							Use NeoRuleProfile.XPATH_COND_FALSE to specify an intentional false condition<br>
	*							NeoDB Conditions<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_VALUE_IS_EMPTY if the value is empty<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_VALUE_IS_NOT_EMPTY if the value is not empty<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_CONNECTION_IS_ROOT to check if the connection is able to access root directory nodes<br>
	*							Use NeoRuleProfile.NEODB_CONT_TYPE_NODE to check if the container is a Node<br>
	*							Use NeoRuleProfile.NEODB_CONT_TYPE_SET to check if the container is a Set<br>
	*							Use NeoRuleProfile.NEODB_CONT_TYPE_LABEL to check if the container is a Label<br>
	*							NeoDB Wildcards<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_XPATH_COND_TRUE to specify an intentional true condition<br>
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACException
	* @throws NeoACRuleExistsException
	* @throws java.io.IOException
	*/
	public String createUserRule(String username,
		int operation,
		String target,
		String condition)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACRuleExistsException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParam(username, "username", null, true);
			nc.checkParam(target, "target", null, true);
			nc.checkParam(condition, "condition", null, true);

			String tempUsername = username.trim();
			String tempTarget = target.trim();
			String tempCondition = condition.trim();

			NeoRuleProfile ruleProfile =
				new NeoRuleProfile(
					tempUsername,
					operation,
					tempTarget,
					tempCondition,
					1); // user rule

			// The command name must match the entity type given in the profile. Here
			// "createUserRule" pairs with 1.
			retVal = XMLUtils.checkXMLErrors(nc.queryXMLInternal(
				getSID(),
				m_acContext,
				"createUserRule",
				ruleProfile.toXML(),
				null));
		}
		catch(NeoMalformedXMLException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoMalformedXPathException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoTransactionException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoDestroyedResultChunkException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoQueryResultExceededMaxException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	 * Creates a user rule with binary contents
	 * @param username			the user name as a byte array
	 * @param operation		the operation to apply the rule to
	 * @param target			the target of the rule
	 * @param condition		the conditions to apply to the rule
	 * @return					the result of creating the user rule
	 */
	public byte[] createUserRuleBinary(byte[] username,
		int operation,
		byte[] target,
		byte[] condition)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACRuleExistsException,
			java.io.IOException
	{
		byte[] retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParamBinary(username, "username", null, true);
			nc.checkParamBinary(target, "target", null, true);
			nc.checkParamBinary(condition, "condition", null, true);

			NeoRuleProfile ruleProfile =
				new NeoRuleProfile(
					username,
					operation,
					target,
					condition,
					1); // user rule

			retVal = nc.queryXMLInternalBinary(
				getSID(),
				m_acContext,
				"createUserRule",
				ruleProfile.toXML().getBytes(nc.getCharset()),
				null);

			XMLUtils.checkAllErrors(retVal);

		}
		catch(NeoMalformedXMLException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoMalformedXPathException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoTransactionException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoDestroyedResultChunkException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoQueryResultExceededMaxException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	* Deletes a group rule.
	*
	* @param groupname			the name of the group to which the rule applies
	* @param operation			operation which the rule applies to (NeoRuleProfile.CREATE,
	*							NeoRuleProfile.WARN, etc.)
	* @param target				the target of the operation (i.e. /production<br>
	*							possible values are:<br>
	*							* - Represents all targets<br>
	*							/path/to/set - Represents the path to a set - Will apply rule to
	*							all sets in /path/to and all sets below /path/to<br>
	*							/path/to/set/db.xml - Represents the path to a Node - Will apply
	*							rule specifically to this one Node<br>
	*							supported wildcards include *, ?, [c1-cN], and [!c1-cN]<br>
	* @param condition			the condition which the rule applies to (i.e. [.../account="3000"])<br>
	*							possible values are:<br>
	*							* - Represents all targets<br>
	*							Specific SourceSafe Conditions<br>
	*							SourceSafe Wildcards<br>
	*							Use NeoRuleProfile.SOURCESAFE_CONDITION_SS_DIR_ITEM to check if the target is a directory or file<br>
	*							Possible values are:<br>
	*							'File' - Indicates the target is a file in SourceSafe<br>
	*							'Project' - Indicates the target is a directory or sub-directory in SourceSafe<br>
	*							Veriosn Control API Conditions<br>
	*							Use NeoRuleProfile.VERSIONCONTROL_CONDITION_CNES_ITEM_TYPE_NODE to check if the target is a node<br>
	*							Use NeoRuleProfile.VERSIONCONTROL_CONDITION_CNES_ITEM_TYPE_SET to check if the target is a set<br>
	*							Use NeoRuleProfile.VERSIONCONTROL_CONDITION_CNES_ITEM_TYPE_LABEL to check if the target is a label<br>
	*							Version Control Wildcards<br>
	*							Use NeoRuleProfile.XPATH_COND_TRUE to specify an intentional true condition<br>
	*							Use NeoRuleProfile.XPATH_COND_FALSE to specify an intentional false condition<br>
	*							NeoDB Conditions<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_VALUE_IS_EMPTY if the value is empty<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_VALUE_IS_NOT_EMPTY if the value is not empty<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_CONNECTION_IS_ROOT to check if the connection is able to access root directory nodes<br>
	*							Use NeoRuleProfile.NEODB_CONT_TYPE_NODE to check if the container is a Node<br>
	*							Use NeoRuleProfile.NEODB_CONT_TYPE_SET to check if the container is a Set<br>
	*							Use NeoRuleProfile.NEODB_CONT_TYPE_LABEL to check if the container is a Label<br>
	*							NeoDB Wildcards<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_XPATH_COND_TRUE to specify an intentional true condition<br>
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACException
	* @throws java.io.IOException
	*/
	public String deleteGroupRule(String groupname,
		int operation,
		String target,
		String condition)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParam(groupname, "groupname", null, true);
			nc.checkParam(target, "target", null, true);
			nc.checkParam(condition, "condition", null, true);

			String tempEntity = groupname.trim();
			String tempTarget = target.trim();
			String tempCondition = condition.trim();

			NeoRuleProfile ruleProfile =
				new NeoRuleProfile(
					tempEntity,
					operation,
					tempTarget,
					tempCondition,
					0); // group rule

			// Deletion sends the same four fields as creation, so a rule is identified by its
			// entity, operation, target and condition after trimming.
			retVal = XMLUtils.checkXMLErrors(nc.queryXMLInternal(
				getSID(),
				m_acContext,
				"deleteGroupRule",
				ruleProfile.toXML(),
				null));
		}
		catch(NeoMalformedXMLException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoMalformedXPathException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoTransactionException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoDestroyedResultChunkException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoQueryResultExceededMaxException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	 * Deletes a group rule with binary contents
	 * @param groupname			the group name as a byte array
	 * @param operation		the operation to apply the rule to
	 * @param target			the target of the rule
	 * @param condition		the conditions to apply to the rule
	 * @return					the result of deleting the group rule
	 */
	public byte[] deleteGroupRuleBinary(byte[] groupname,
		int operation,
		byte[] target,
		byte[] condition)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			java.io.IOException
	{
		byte[] retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParamBinary(groupname, "groupname", null, true);
			nc.checkParamBinary(target, "target", null, true);
			nc.checkParamBinary(condition, "condition", null, true);

			NeoRuleProfile ruleProfile =
				new NeoRuleProfile(
					groupname,
					operation,
					target,
					condition,
					0); // group rule

			retVal = nc.queryXMLInternalBinary(
				getSID(),
				m_acContext,
				"deleteGroupRule",
				ruleProfile.toXML().getBytes(nc.getCharset()),
				null);

			XMLUtils.checkAllErrors(retVal);
		}
		catch(NeoMalformedXMLException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoMalformedXPathException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoTransactionException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoDestroyedResultChunkException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoQueryResultExceededMaxException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	* Deletes a user rule.
	*
	* @param username			the name of the user to which the rule applies
	* @param operation			operation to which the rule applies (NeoRuleProfile.CREATE,
	*							NeoRuleProfile.WARN, etc.)
	* @param target				the path of the set or node to which the rule applies (i.e. /production<br>
	*							possible values are:<br>
	*							* - Represents all targets<br>
	*							/path/to/set - Represents the path to a set - Will apply rule to
	*							all sets in /path/to and all sets below /path/to<br>
	*							/path/to/set/db.xml - Represents the path to a Node - Will apply
	*							rule specifically to this one Node<br>
	*							supported wildcards include *, ?, [c1-cN], and [!c1-cN]<br>
	* @param condition			the condition which the rule applies to (i.e. [.../account="3000"])<br>
	*							possible values are:<br>
	*							* - Represents all targets<br>
	*							Specific SourceSafe Conditions<br>
	*							SourceSafe Wildcards<br>
	*							Use NeoRuleProfile.SOURCESAFE_CONDITION_SS_DIR_ITEM to check if the target is a directory or file<br>
	*							Possible values are:<br>
	*							'File' - Indicates the target is a file in SourceSafe<br>
	*							'Project' - Indicates the target is a directory or sub-directory in SourceSafe<br>
	*							Veriosn Control API Conditions<br>
	*							Use NeoRuleProfile.VERSIONCONTROL_CONDITION_CNES_ITEM_TYPE_NODE to check if the target is a node<br>
	*							Use NeoRuleProfile.VERSIONCONTROL_CONDITION_CNES_ITEM_TYPE_SET to check if the target is a set<br>
	*							Use NeoRuleProfile.VERSIONCONTROL_CONDITION_CNES_ITEM_TYPE_LABEL to check if the target is a label<br>
	*							Version Control Wildcards<br>
	*							Use NeoRuleProfile.XPATH_COND_TRUE to specify an intentional true condition<br>
	*							Use NeoRuleProfile.XPATH_COND_FALSE to specify an intentional false condition<br>
	*							NeoDB Conditions<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_VALUE_IS_EMPTY if the value is empty<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_VALUE_IS_NOT_EMPTY if the value is not empty<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_CONNECTION_IS_ROOT to check if the connection is able to access root directory nodes<br>
	*							Use NeoRuleProfile.NEODB_CONT_TYPE_NODE to check if the container is a Node<br>
	*							Use NeoRuleProfile.NEODB_CONT_TYPE_SET to check if the container is a Set<br>
	*							Use NeoRuleProfile.NEODB_CONT_TYPE_LABEL to check if the container is a Label<br>
	*							NeoDB Wildcards<br>
	*							Use NeoRuleProfile.NEODB_CONDITION_XPATH_COND_TRUE to specify an intentional true condition<br>
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACException
	* @throws java.io.IOException
	*/
	public String deleteUserRule(String username,
		int operation,
		String target,
		String condition)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParam(username, "username", null, true);
			nc.checkParam(target, "target", null, true);
			nc.checkParam(condition, "condition", null, true);

			String tempEntity = username.trim();
			String tempTarget = target.trim();
			String tempCondition = condition.trim();

			NeoRuleProfile ruleProfile =
				new NeoRuleProfile(
					tempEntity,
					operation,
					tempTarget,
					tempCondition,
					1); // user rule

			retVal = XMLUtils.checkXMLErrors(nc.queryXMLInternal(
				getSID(),
				m_acContext,
				"deleteUserRule",
				ruleProfile.toXML(),
				null));
		}
		catch(NeoMalformedXMLException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoMalformedXPathException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoTransactionException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoDestroyedResultChunkException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoQueryResultExceededMaxException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	 * Deletes a user rule with binary contents
	 * @param username			the user name as a byte array
	 * @param operation		the operation to apply the rule to
	 * @param target			the target of the rule
	 * @param condition		the conditions to apply to the rule
	 * @return					the result of deleting the user rule
	 */
	public byte[] deleteUserRuleBinary(byte[] username,
		int operation,
		byte[] target,
		byte[] condition)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			java.io.IOException
	{
		byte[] retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParamBinary(username, "username", null, true);
			nc.checkParamBinary(target, "target", null, true);
			nc.checkParamBinary(condition, "condition", null, true);

			NeoRuleProfile ruleProfile =
				new NeoRuleProfile(
					username,
					operation,
					target,
					condition,
					1); // user rule

			retVal = nc.queryXMLInternalBinary(
				getSID(),
				m_acContext,
				"deleteUserRule",
				ruleProfile.toXML().getBytes(nc.getCharset()),
				null);

			XMLUtils.checkAllErrors(retVal);

		}
		catch(NeoMalformedXMLException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoMalformedXPathException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoTransactionException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoDestroyedResultChunkException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoQueryResultExceededMaxException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/************************************************************************
	 * User methods
	 ************************************************************************/

	/**
	* Creates a user.
	*
	* @param username			the user name (i.e. user1)
	* @param groupname			the name of the user's group (i.e. group1)
	* @param firstName			the user's first name (i.e. Homer)
	* @param lastName			the user's last name (i.e. Simpson)
	* @param password			the user's password
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACException
	* @throws NeoACUserExistsException
	* @throws java.io.IOException
	*/
	public String createUser(
		String username,
		String groupname,
		String firstName,
		String lastName,
		String password)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACUserExistsException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParam(username, "username", null, true);
			nc.checkParam(groupname, "groupname", null, true);
			nc.checkParam(firstName, "firstName", null, true);
			nc.checkParam(lastName, "lastName", null, true);
			// The password is checked with false as the last flag, unlike the other fields, and it
			// is still trimmed. Surrounding spaces in a password are therefore dropped.
			nc.checkParam(password, "password", null, false);

			String tempUsername = username.trim();
			String tempGroupname = groupname.trim();
			String tempFirstName = firstName.trim();
			String tempLastName = lastName.trim();
			String tempPassword = password.trim();

			NeoUserProfile userProfile =
				new NeoUserProfile(
					tempUsername,
					tempGroupname,
					tempFirstName,
					tempLastName,
					tempPassword);

			retVal = XMLUtils.checkXMLErrors(nc.queryXMLInternal(
				getSID(),
				m_acContext,
				"createUser",
				userProfile.toXML(),
				null));
		}
		catch(NeoMalformedXMLException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoMalformedXPathException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoTransactionException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoDestroyedResultChunkException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
   catch(NeoQueryResultExceededMaxException e)
   {
   	throw new NeoServerException(e.getMessage());
   }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	 * Creates a user with binary content
	 * @param username			the user name as a byte array
	 * @param groupname			the group name as a byte array
	 * @param firstName		the user's first name as a byte array
	 * @param lastName			the user's last name as a byte array
	 * @param password			the user's password
	 * @return					the result
	 */
	public byte[] createUserBinary(byte[] username,
		byte[] groupname,
		byte[] firstName,
		byte[] lastName,
		String password)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACUserExistsException,
			java.io.IOException
	{
		byte[] retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParamBinary(username, "username", null, true);
			nc.checkParamBinary(groupname, "groupname", null, true);
			nc.checkParamBinary(firstName, "firstName", null, true);
			nc.checkParamBinary(lastName, "lastName", null, true);
			// Only the password stays a String in the binary variant, so it is checked with
			// checkParam rather than checkParamBinary.
			nc.checkParam(password, "password", null, false);

			NeoUserProfile userProfile =
				new NeoUserProfile(
					username,
					groupname,
					firstName,
					lastName,
					password);

			retVal = nc.queryXMLInternalBinary(
				getSID(),
				m_acContext,
				"createUser",
				userProfile.toXML().getBytes(nc.getCharset()),
				null);

			XMLUtils.checkAllErrors(retVal);
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
      catch(NeoMalformedXPathException e)
      {
   	throw new NeoServerException(e.getMessage());
      }
      catch(NeoTransactionException e)
      {
   	throw new NeoServerException(e.getMessage());
      }
      catch(NeoDestroyedResultChunkException e)
      {
   	throw new NeoServerException(e.getMessage());
      }
      catch(NeoQueryResultExceededMaxException e)
      {
   	throw new NeoServerException(e.getMessage());
      }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	* Deletes a user. Fails if associated rules exist.
	*
	* @param username			the name of the user to delete (i.e. user1)
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACAssociatedRulesExistException
	* @throws NeoACException
	* @throws java.io.IOException
	*/
	public String deleteUser(String username)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACAssociatedRulesExistException,
			NeoACException,
			java.io.IOException
	{
		// This is the same as deleteUser(username, false): associated rules are kept, and the
		// server refuses the delete while they exist.
		return deleteUser(username, false);
	}

	/**
	* Deletes a user with binary contents. Fails if associated rules exist.
	*
	* @param username								the name of the user to delete as a byte array
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACAssociatedRulesExistException
	* @throws NeoACException
	* @throws java.io.IOException
	*/
	public byte[] deleteUserBinary(byte[] username)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACAssociatedRulesExistException,
			NeoACException,
			java.io.IOException
	{
		// This delegates with false, so associated rules block the deletion.
		return deleteUserBinary(username, false);
	}
	/**
	* Deletes a user and, optionally, associated rules.
	*
	* @param username								the name of the user to delete (i.e. user1)
	* @param bDeleteAssociatedEntities			boolean value used to delete associated entities
	*											<TRUE> delete a user and all associated rules
	*											<FALSE> delete only a user, fails if associated rules exist
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACAssociatedRulesExistException
	* @throws NeoACException
	* @throws java.io.IOException
	*/
	public String deleteUser(String username, boolean bDeleteAssociatedEntities)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACAssociatedRulesExistException,
			NeoACException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParam(username, "username", null, true);

			String tempUsername = username.trim();

			// Only the user name matters for deletion. The other profile fields are sent as empty
			// strings.
			NeoUserProfile userProfile =
				new NeoUserProfile(tempUsername, "", "", "", "");

			String command = "";

			// The flag only switches the command name. The profile sent to the server is identical
			// in both cases.
			if (bDeleteAssociatedEntities)
			{
				command += "deleteUserAndAssociated";
			}
			else
			{
				command += "deleteUser";
			}

			retVal = XMLUtils.checkXMLErrors(nc.queryXMLInternal(
				getSID(),
				m_acContext,
				command,
				userProfile.toXML(),
				null));
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoMalformedXPathException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoTransactionException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoDestroyedResultChunkException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoQueryResultExceededMaxException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}

		return retVal;
	}

	/**
	* Deletes a user and, optionally, associated rules.
	*
	* @param username								the name of the user to delete (i.e. user1)
	* @param bDeleteAssociatedEntities			boolean value used to delete associated entities
	*											<TRUE> delete a user and all associated rules
	*											<FALSE> delete only a user, fails if associated rules exist
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACAssociatedRulesExistException
	* @throws NeoACException
	* @throws java.io.IOException
	*/
	public byte[] deleteUserBinary(byte[] username, boolean bDeleteAssociatedEntities)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACAssociatedRulesExistException,
			NeoACException,
			java.io.IOException
	{
		byte[] retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParamBinary(username, "username", null, true);

			// Empty placeholder bytes are produced in the connection charset so that they encode
			// the same way as the real fields.
			byte[] bytEmpty = new String("").getBytes(nc.getCharset());

			NeoUserProfile userProfile =
				new NeoUserProfile(username, bytEmpty, bytEmpty, bytEmpty, "");

			String command = "";

			if (bDeleteAssociatedEntities)
			{
				command += "deleteUserAndAssociated";
			}
			else
			{
				command += "deleteUser";
			}

			retVal = nc.queryXMLInternalBinary(
				getSID(),
				m_acContext,
				command,
				userProfile.toXML().getBytes(nc.getCharset()),
				null);

			XMLUtils.checkAllErrors(retVal);
		}
		catch(NeoMalformedXMLException e)
    {
			throw new NeoServerException(e.getMessage());
		}
   	catch(NeoMalformedXPathException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoTransactionException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
		catch(NeoDestroyedResultChunkException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoQueryResultExceededMaxException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/************************************************************************
	 * Group methods
	 ************************************************************************/

	/**
	* Creates a group.
	*
	* @param groupname			the name of the group to create (i.e. group1)
	* @param description			the group's description
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACException
	* @throws NeoACGroupExistsException
	* @throws java.io.IOException
	*/
	public String createGroup(String groupname, String description)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACGroupExistsException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParam(groupname, "groupname", null, true);
			nc.checkParam(description, "description", null, true);

			String tempGroupname = groupname.trim();
			String tempDescription = description.trim();

			NeoGroupProfile groupProfile =
				new NeoGroupProfile(tempGroupname, tempDescription);

			retVal = XMLUtils.checkXMLErrors(nc.queryXMLInternal(
				getSID(),
				m_acContext,
				"createGroup",
				groupProfile.toXML(),
				null));
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoMalformedXPathException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoTransactionException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoDestroyedResultChunkException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoQueryResultExceededMaxException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	 * Creates a group with binary content
	 * @param groupname		group name as a byte array
	 * @param description		group description as a byte array
	 * @return					the result of the creating the group
	 */
	public byte[] createGroupBinary(byte[] groupname, byte[] description)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACGroupExistsException,
			java.io.IOException
	{
		byte[] retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParamBinary(groupname, "groupname", null, true);
			nc.checkParamBinary(description, "description", null, true);

			NeoGroupProfile groupProfile =
				new NeoGroupProfile(groupname, description);

			retVal = nc.queryXMLInternalBinary(
				getSID(),
				m_acContext,
				"createGroup",
				groupProfile.toXML().getBytes(nc.getCharset()),
				null);

			XMLUtils.checkAllErrors(retVal);
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoMalformedXPathException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoTransactionException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoDestroyedResultChunkException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoQueryResultExceededMaxException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	* Deletes a group. Fails if associated rules exist or users that are in the group exist.
	*
	* @param groupname			the name of the group to delete (i.e. group1)
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACAssociatedRulesExistException
	* @throws NeoACUsersExistInGroupException
	* @throws NeoACException
	* @throws java.io.IOException
	*/
	public String deleteGroup(String groupname)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACUsersExistInGroupException,
			NeoACAssociatedRulesExistException,
			java.io.IOException
	{
		// This delegates with false. Associated rules, and users still in the group, cause the
		// deletion to fail.
		return deleteGroup(groupname, false);
	}

	/**
	 * Deletes a group with binary contents
	 * @param groupname			the group name as a byte array
	 * @return					the result of deleting the group
	 */
	public byte[] deleteGroupBinary(byte[] groupname)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACUsersExistInGroupException,
			NeoACAssociatedRulesExistException,
			java.io.IOException
	{
		return deleteGroupBinary(groupname, false);
	}

	/**
	* Deletes a group and, optionally, associated rules. Fails if users that are in the group exist.
	*
	* @param groupname								the name of the group to delete (i.e. group1)
	* @param bDeleteAssociatedEntities			boolean value used to delete associated entities
	*											<TRUE> delete a group and all associated rules
	*											<FALSE> delete only a group, fails if associated rules exist
	* @return					The XML string
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACAssociatedRulesExistException
	* @throws NeoACUsersExistInGroupException
	* @throws NeoACException
	* @throws java.io.IOException
	*/
	public String deleteGroup(String groupname, boolean bDeleteAssociatedEntities)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACUsersExistInGroupException,
			NeoACAssociatedRulesExistException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParam(groupname, "groupname", null, true);

			String tempGroupname = groupname.trim();

			NeoGroupProfile groupProfile =
				new NeoGroupProfile(tempGroupname, "");

			String command = "";

			if (bDeleteAssociatedEntities)
			{
				command += "deleteGroupAndAssociated";
			}
			else
			{
				command += "deleteGroup";
			}

			retVal = XMLUtils.checkXMLErrors(nc.queryXMLInternal(
				getSID(),
				m_acContext,
				command,
				groupProfile.toXML(),
				null));
		}
		catch(NeoMalformedXMLException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoMalformedXPathException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoTransactionException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoDestroyedResultChunkException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoQueryResultExceededMaxException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	 * Deletes a group and, optionally, associated rules with binary contents.
	 * @param groupname						the group name as a byte array
	 * @param bDeleteAssociatedEntities 	a boolean flag indicating the associated entities
	 * @return									the result of deleting the group
	 */
	public byte[] deleteGroupBinary(byte[] groupname,
		boolean bDeleteAssociatedEntities)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACUsersExistInGroupException,
			NeoACAssociatedRulesExistException,
			java.io.IOException
	{
		byte[] retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();

			// The placeholder is created before the name check. A failed check just discards it.
			byte[] bytEmpty = new String("").getBytes(nc.getCharset());

			nc.checkParamBinary(groupname, "groupname", null, true);

			NeoGroupProfile groupProfile =
				new NeoGroupProfile(groupname, bytEmpty);

			String command = "";

			if (bDeleteAssociatedEntities)
			{
				command += "deleteGroupAndAssociated";
			}
			else
			{
				command += "deleteGroup";
			}

			retVal = nc.queryXMLInternalBinary(
				getSID(),
				m_acContext,
				command,
				groupProfile.toXML().getBytes(nc.getCharset()),
				null);

			XMLUtils.checkAllErrors(retVal);
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoMalformedXPathException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoTransactionException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoDestroyedResultChunkException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoQueryResultExceededMaxException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/************************************************************************
	 * User/Group modification methods
	 ************************************************************************/

	/**
	* Modifies a user's group name.
	*
	* @param username			the user name (i.e. user1)
	* @param groupname			the group name to which the user will be moved (i.e. group2)
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACException
	* @throws NeoACGroupDoesNotExistException
	* @throws java.io.IOException
	*/
	public String modifyUserGroupname(String username, String groupname)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACGroupDoesNotExistException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParam(username, "username", null, true);
			nc.checkParam(groupname, "groupname", null, true);

			String tempUsername = username.trim();
			String tempGroupname = groupname.trim();

			// Fields other than the user name and the new group are sent empty. The command name,
			// not the presence of the fields, tells the server which attribute to change.
			NeoUserProfile userProfile =
				new NeoUserProfile(tempUsername, tempGroupname, "", "", "");

			retVal = XMLUtils.checkXMLErrors(nc.queryXMLInternal(
				getSID(),
				m_acContext,
				"modifyUserGroupname",
				userProfile.toXML(),
				null));
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoMalformedXPathException e)
    	{
   	  throw new NeoServerException(e.getMessage());
      }
  	catch(NeoTransactionException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoDestroyedResultChunkException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoQueryResultExceededMaxException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	 * Modifies a user's group name with binary contents.
	 * @param username			the user name as a byte array
	 * @param groupname			the group name to which the user will be moved
	 * @return					the result
	 */
	public byte[] modifyUserGroupnameBinary(byte[] username, byte[] groupname)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			NeoACGroupDoesNotExistException,
			java.io.IOException
	{
		byte[] retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			byte[] bytEmpty = new String("").getBytes(nc.getCharset());
			nc.checkParamBinary(username, "username", null, true);
			nc.checkParamBinary(groupname, "groupname", null, true);

			NeoUserProfile userProfile =
				new NeoUserProfile(username, groupname, bytEmpty, bytEmpty, "");

			retVal = nc.queryXMLInternalBinary(
				getSID(),
				m_acContext,
				"modifyUserGroupname",
				userProfile.toXML().getBytes(nc.getCharset()),
				null);

			XMLUtils.checkAllErrors(retVal);
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoMalformedXPathException e)
    	{
   	  throw new NeoServerException(e.getMessage());
      }
  	catch(NeoTransactionException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoDestroyedResultChunkException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoQueryResultExceededMaxException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	* Modifies a user's first name.
	*
	* @param username			the user name (i.e. user1)
	* @param firstName			the user's new first name (i.e. Matt)
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACException
	* @throws java.io.IOException
	*/
	public String modifyUserFirstname(String username, String firstName)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParam(username, "username", null, true);
			nc.checkParam(firstName, "firstName", null, true);

			String tempUsername = username.trim();
			String tempFirstName = firstName.trim();

			// Only the first name is supplied alongside the user name. The empty group and last
			// name fields are placeholders for this command.
			NeoUserProfile userProfile =
				new NeoUserProfile(tempUsername, "", tempFirstName, "", "");

			retVal = XMLUtils.checkXMLErrors(nc.queryXMLInternal(
				getSID(),
				m_acContext,
				"modifyUserFirstname",
				userProfile.toXML(),
				null));
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoMalformedXPathException e)
    	{
   	  throw new NeoServerException(e.getMessage());
      }
  	catch(NeoTransactionException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoDestroyedResultChunkException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoQueryResultExceededMaxException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	 * Modifies a user's first name with the specified binary content.
	 * @param username			the user name as a byte array
	 * @param firstName		the user's new first name
	 * @return					the result
	 */
	public byte[] modifyUserFirstnameBinary(byte[] username, byte[] firstName)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			java.io.IOException
	{
		byte[] retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			byte[] bytEmpty = new String("").getBytes(nc.getCharset());
			nc.checkParamBinary(username, "username", null, true);
			nc.checkParamBinary(firstName, "firstName", null, true);

			NeoUserProfile userProfile =
				new NeoUserProfile(username, bytEmpty, firstName, bytEmpty, "");

			retVal = nc.queryXMLInternalBinary(
				getSID(),
				m_acContext,
				"modifyUserFirstname",
				userProfile.toXML().getBytes(nc.getCharset()),
				null);

			XMLUtils.checkAllErrors(retVal);
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoMalformedXPathException e)
    	{
   	  throw new NeoServerException(e.getMessage());
      }
  	catch(NeoTransactionException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoDestroyedResultChunkException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoQueryResultExceededMaxException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	* Modifies a user's last name.
	*
	* @param username			the user name (i.e. user1)
	* @param lastName			the user's new last name (i.e. Foobar)
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACException
	* @throws java.io.IOException
	*/
	public String modifyUserLastname(String username, String lastName)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParam(username, "username", null, true);
			nc.checkParam(lastName, "lastName", null, true);

			String tempUsername = username.trim();
			String tempLastName = lastName.trim();

			// Only the last name is supplied alongside the user name. The other fields are empty
			// placeholders.
			NeoUserProfile userProfile =
				new NeoUserProfile(tempUsername, "", "", tempLastName, "");

			retVal = XMLUtils.checkXMLErrors(nc.queryXMLInternal(
				getSID(),
				m_acContext,
				"modifyUserLastname",
				userProfile.toXML(),
				null));
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoMalformedXPathException e)
    	{
   	  throw new NeoServerException(e.getMessage());
      }
  	catch(NeoTransactionException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoDestroyedResultChunkException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoQueryResultExceededMaxException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	 * Modifies a user's last name with binary content.
	 * @param username			the user name as a byte array
	 * @param lastName			the user's new last name
	 * @return					the result of modifying the user's last name
	 */
	public byte[] modifyUserLastnameBinary(byte[] username, byte[] lastName)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			java.io.IOException
	{
		byte[] retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			byte[] bytEmpty = new String("").getBytes(nc.getCharset());
			nc.checkParamBinary(username, "username", null, true);
			nc.checkParamBinary(lastName, "lastName", null, true);

			NeoUserProfile userProfile =
				new NeoUserProfile(username, bytEmpty, bytEmpty, lastName, "");

			retVal = nc.queryXMLInternalBinary(
				getSID(),
				m_acContext,
				"modifyUserLastname",
				userProfile.toXML().getBytes(nc.getCharset()),
				null);

			XMLUtils.checkAllErrors(retVal);
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoMalformedXPathException e)
    	{
   	  throw new NeoServerException(e.getMessage());
      }
  	catch(NeoTransactionException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoDestroyedResultChunkException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoQueryResultExceededMaxException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	* Modifies a user's password.
	*
	* @param username			the user name (i.e. user1)
	* @param password			the user's new password
	* @return					the result
	* @throws NeoServerException
	* @throws NeoCommunicationException
	* @throws NeoInvalidArgumentException
	* @throws NeoInvalidSessionException
	* @throws NeoAuthorizationFailedException
	* @throws NeoACException
	* @throws java.io.IOException
	*/
	public String modifyUserPassword(String username, String password)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParam(username, "username", null, true);
			// Unlike createUser, the new password is checked with true as the last flag.
			nc.checkParam(password, "password", null, true);

			String tempUsername = username.trim();
			String tempPassword = password.trim();

			// Password changes go through setPassword on the connection rather than an
			// access-control command. This is why only transaction and pool exceptions are
			// converted here.
			retVal = nc.setPassword(getSID(), tempUsername, tempPassword);
		}
		catch(NeoTransactionException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	 * Modifies a group's description.
	 * @param groupname			the group name
	 * @param description			the new group description
	 * @return					the result of modifying the group description
	 */
	public String modifyGroupDescription(String groupname, String description)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			java.io.IOException
	{
		String retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParam(groupname, "groupname", null, true);
			nc.checkParam(description, "description", null, true);

			String tempGroupname = groupname.trim();
			String tempDescription = description.trim();

			// The group name and new description travel in one group profile. The command name
			// tells the server to change only the description.
			NeoGroupProfile groupProfile =
				new NeoGroupProfile(tempGroupname, tempDescription);

			retVal = XMLUtils.checkXMLErrors(nc.queryXMLInternal(
				getSID(),
				m_acContext,
				"modifyGroupDescription",
				groupProfile.toXML(),
				null));
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoMalformedXPathException e)
    	{
   	  throw new NeoServerException(e.getMessage());
      }
  	catch(NeoTransactionException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoDestroyedResultChunkException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoQueryResultExceededMaxException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}

	/**
	 * Modifies a group's description with binary content.
	 * @param groupname			the group name as a byte array
	 * @param description			the new group description as a byte array
	 * @return					the result of modifying the group description
	 */
	public byte[] modifyGroupDescriptionBinary(byte[] groupname, byte[] description)
		throws
			NeoServerException,
			NeoCommunicationException,
			NeoInvalidArgumentException,
			NeoInvalidSessionException,
			NeoAuthorizationFailedException,
			NeoACException,
			java.io.IOException
	{
		byte[] retVal = null;
		NeoConnection nc = null;

		try
		{
			nc = getConnection();
			nc.checkParamBinary(groupname, "groupname", null, true);
			nc.checkParamBinary(description, "description", null, true);

			// The description bytes are sent untrimmed, exactly as given.
			NeoGroupProfile groupProfile =
				new NeoGroupProfile(groupname, description);

			retVal = nc.queryXMLInternalBinary(
				getSID(),
				m_acContext,
				"modifyGroupDescription",
				groupProfile.toXML().getBytes(nc.getCharset()),
				null);

			XMLUtils.checkAllErrors(retVal);
		}
		catch(NeoMalformedXMLException e)
      {
   	  throw new NeoServerException(e.getMessage());
      }
   	catch(NeoMalformedXPathException e)
    	{
   	  throw new NeoServerException(e.getMessage());
      }
  	catch(NeoTransactionException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoDestroyedResultChunkException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoQueryResultExceededMaxException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		catch(NeoConnectionPoolException e)
		{
			throw new NeoServerException(e.getMessage());
		}
		finally
		{
			returnConnection(nc);
		}
		return retVal;
	}
}
