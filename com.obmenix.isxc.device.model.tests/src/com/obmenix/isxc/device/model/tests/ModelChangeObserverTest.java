/*
 * Checks that IDeviceModelChangeObserver instances, the one the test fixture contributes and one
 * registered by hand, make the workbench IEvaluationService re-evaluate expressions reading the
 * property named by the observer's id when bots are added to or removed from the server. probe
 * registers a counting expression per id and keeps its reference; the @After removes every probe
 * and both test bots, whichever test ran.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;

import com.obmenix.isxc.device.model.modelupdate.IDeviceModelChangeObserver;
import com.obmenix.isxc.device.model.modelupdate.IDeviceModelUpdateService;
import com.obmenix.isxc.device.model.modelupdate.ModelChangeType;
import com.obmenix.varlib.model.devices.Device;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.ExpressionInfo;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IEvaluationReference;
import org.eclipse.ui.services.IEvaluationService;
import org.junit.After;
import org.junit.Test;

import stubs.server.StandInServer;

/** Observers of bots and devices coming and going force the evaluation of the expressions that use their id. */
public class ModelChangeObserverTest {

	private final StandInServer server;
	/**
	 * Fetched as an adapter of the workbench; every probe registers with it.
	 */
	private final IEvaluationService evaluation = PlatformUI.getWorkbench().getAdapter(IEvaluationService.class);
	private final Set<IEvaluationReference> probes = new HashSet<IEvaluationReference>();

	public ModelChangeObserverTest() throws Exception {
		server = StandIn.server();
	}

	/** Counts the evaluations of an expression that reads the property {@code id}. */
	private AtomicInteger probe(String id) {
		AtomicInteger evaluations = new AtomicInteger();
		// collectExpressionInfo declares the id as an accessed property, so a forced evaluation of
		// that property re-runs this expression; the listener ignores results because only the
		// count matters.
		probes.add(evaluation.addEvaluationListener(new Expression() {
			public EvaluationResult evaluate(IEvaluationContext context) {
				evaluations.incrementAndGet();
				return EvaluationResult.TRUE;
			}

			public void collectExpressionInfo(ExpressionInfo info) {
				info.addAccessedPropertyName(id);
			}
		}, event -> { }, id));
		// Registration evaluates the expression once, so the count is zeroed to count only forced
		// evaluations.
		evaluations.set(0);
		return evaluations;
	}

	@After
	public void removeProbesAndBots() {
		probes.forEach(evaluation::removeEvaluationListener);
		server.inventory.remove("forcing", "quiet-bot");
	}

	@Test
	public void theContributedObserverForcesItsEvaluationWhenBotsComeAndGo() {
		AtomicInteger evaluations = probe(ContributedObserver.ID);
		server.inventory.add(StandIn.bot("forcing"));
		// Adding a bot forces at least one evaluation, and removing it forces more than the count
		// recorded after adding.
		StandIn.waitFor(() -> evaluations.get() > 0);
		int added = evaluations.get();
		server.inventory.remove("forcing");
		StandIn.waitFor(() -> evaluations.get() > added);
	}

	@Test
	public void anObserverAddedByHandIsAskedAndOneAnsweringFalseForcesNothing() {
		IDeviceModelChangeObserver byHand = new IDeviceModelChangeObserver() {
			public boolean shouldForceEvaluation(Map<String, Device> devices) {
				return devices.containsKey("quiet-bot");
			}

			public String getId() {
				return "observer.byHand";
			}

			public Set<ModelChangeType> getModelChangeTypes() {
				// Declares DEVICE_REMOVED, and shouldForceEvaluation answers true only when the
				// changed devices include "quiet-bot".
				return new HashSet<ModelChangeType>(Arrays.asList(ModelChangeType.DEVICE_REMOVED, null));
			}
		};
		PlatformUI.getWorkbench().getService(IDeviceModelUpdateService.class).requestEvaluationOnModelChange(byHand);
		AtomicInteger contributed = probe(ContributedObserver.ID), mine = probe("observer.byHand");
		server.inventory.add(StandIn.bot("quiet-bot"));
		// Once the contributed observer has been asked about "quiet-bot", its probe must still
		// read zero, since it answered false for that bot.
		StandIn.waitFor(() -> ContributedObserver.ASKED.contains("quiet-bot"));
		assertEquals(0, contributed.get());
		server.inventory.remove("quiet-bot");
		// Removing the bot is a change this observer declares and involves "quiet-bot", so its own
		// probe must count an evaluation.
		StandIn.waitFor(() -> mine.get() > 0);
	}
}
