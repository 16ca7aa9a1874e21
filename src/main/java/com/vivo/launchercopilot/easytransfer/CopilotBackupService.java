/*
 * Exposes the inherited EasyTransferService behavior unchanged, adding no members.
 */
package com.vivo.launchercopilot.easytransfer;

import com.vivo.easytransfer.service.EasyTransferService;

public class CopilotBackupService extends EasyTransferService {
}
