package com.obmenix.isxc.permissions.model;

import java.util.Map;

/**
 * Answers whether the current user may do something, given named parameters (for example the
 * permissions asked for and the selected object).
 */
public interface IVerifyPermissions {

	boolean verifyPermissions(Map<String, Object> params);
}
