/*
 * Turns a scenario file or string into a checked ScenarioEntity. A file ending in .vm is first
 * rendered as a Velocity template with variables gathered at construction (environment,
 * command-line template vars and fixed helper objects), and the rendered text then follows the
 * string path; any other file is read as XML. Each input is validated against the bundled
 * scenario.xsd, unmarshalled with JAXB, then checked for command references, id patterns and timer
 * pairing, with warnings logged for user properties that will be ignored. Schema, unmarshalling
 * and semantic check failures are reported as InvalidScenarioException.
 */
package com.hivemq.swarm.scenario.xml;

import com.hivemq.client.mqtt.MqttVersion;
import com.hivemq.swarm.scenario.xml.broker.BrokerEntity;
import com.hivemq.swarm.scenario.xml.broker.DefaultBrokerEntity;
import com.hivemq.swarm.scenario.xml.broker.WebsocketBrokerEntity;
import com.hivemq.swarm.scenario.xml.clientGroup.ClientGroupEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.ConnectCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.DelayCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.DisconnectCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.ForCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.PublishCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.ReceiveCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.StartTimerCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.StopTimerCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.SubscribeCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.UnsubscribeCommandEntity;
import com.hivemq.swarm.scenario.xml.stage.lifecycle.UserPropertiesCommandEntity;
import com.hivemq.swarm.scenario.xml.subscription.SubscriptionEntity;
import com.hivemq.swarm.scenario.xml.topicGroup.TopicGroupEntity;
import com.hivemq.swarm.scenario.xml.velocity.StringUtils;

import app.scenario.action.Action;
import app.scenario.action.DisconnectMethod;
import app.scenario2.CommandFlattener;
import app.cli.CommandLineArgs;
import hsw.util.DurationFormatter;
import hsw.pattern.PatternIdGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import lombok.SneakyThrows;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.VelocityException;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class ScenarioReader {

	private static final @NotNull Logger LOG = LoggerFactory.getLogger(ScenarioReader.class);
	private static final @NotNull String ASSIGNMENT_SEPARATOR = "=";

	/**
	 * Template variables by name, filled once by the constructor and copied into every Velocity
	 * context; a later put with the same key overwrites the earlier value.
	 */
	private final @NotNull Map<String, Object> variables;
	/**
	 * Default-locale number parser shared by convertValue and exposed to templates as
	 * NumberFormat, so both read numbers the same way.
	 */
	private final @NotNull NumberFormat numberFormat;

	/**
	 * Variables are captured here once, so environment changes after construction do not reach
	 * templates rendered later by this reader.
	 */
	@Inject
	public ScenarioReader(final @NotNull CommandLineArgs commandLineArgs) {
		this.variables = new HashMap<>();
		this.numberFormat = NumberFormat.getInstance();

		loadContextVariables(commandLineArgs);
	}

	@SneakyThrows
	public @NotNull ScenarioEntity readScenarioFile(final @NotNull File scenarioFile) {

		try {
			// A rendered template takes the same validate-then-unmarshal path as any scenario
			// string.
			if (scenarioFile.getName().endsWith(".vm")) { // load velocity template file
				return readScenarioString(renderTemplate(scenarioFile));
			} else { // load native XML file

				// Two streams, because validation reads its source to the end and unmarshalling
				// needs a fresh one. validationInput feeds validation, unmarshalInput feeds unmarshalling.
				try (final var validationInput = new FileInputStream(scenarioFile);
						final var unmarshalInput = new FileInputStream(scenarioFile)) {

					validateSchema(new StreamSource(validationInput));

					return unmarshalScenario(new StreamSource(unmarshalInput));

				} catch (final JAXBException ex) {
					// Both error branches name the file path and add the exception message when
					// there is one, e.g. "Could not validate 'a.xml' against scenario.xsd, reason:
					// ...".
					if (ex.getMessage() != null) {
						throw new InvalidScenarioException(
								"Could not unmarshall '" + scenarioFile.getPath() + "', reason: " + ex.getMessage());
					}

					throw new InvalidScenarioException("Could not unmarshall '" + scenarioFile.getPath() + "'");

				} catch (final SAXException ex) {
					if (ex.getMessage() != null) {
						throw new InvalidScenarioException("Could not validate '" + scenarioFile.getPath()
								+ "' against scenario.xsd, reason: " + ex.getMessage());
					}

					throw new InvalidScenarioException(
							"Could not validate '" + scenarioFile.getPath() + "' against scenario.xsd");
				}
			}
		} catch (final IOException e) {
			// Covers a missing or unreadable file, including I/O failures from template reading
			// and from readScenarioString; only the message is kept.
			throw new InvalidScenarioException(e.getMessage());
		}
	}

	/**
	 * Each step gets its own StringReader because a reader is used up once read; an IOException
	 * from validation is passed through unchanged.
	 */
	public @NotNull ScenarioEntity readScenarioString(final @NotNull String scenarioString) throws InvalidScenarioException, IOException {


		try {
			validateSchema(new StreamSource(new StringReader(scenarioString)));
			return unmarshalScenario(new StreamSource(new StringReader(scenarioString)));

		} catch (final JAXBException ex) {
			throw new InvalidScenarioException("Could not unmarshall scenario, reason: " + ex.getMessage());

		} catch (final SAXException ex) {
			throw new InvalidScenarioException("Could not validate scenario against scenario.xsd, reason: " + ex.getMessage());
		}
	}




	/**
	 * Reference checks run before pattern and timer checks, so a scenario broken in several ways
	 * reports only the first failing check; the two warn methods only log.
	 */
	private @NotNull ScenarioEntity unmarshalScenario(final @NotNull Source inputSource)
			throws InvalidScenarioException, JAXBException {

		final Unmarshaller jaxbUnmarshaller = createUnmarshaller();
		// The declared-type overload binds the root to ScenarioEntity, and getValue unwraps the
		// returned JAXBElement.
		final ScenarioEntity scenario = jaxbUnmarshaller.unmarshal(inputSource, ScenarioEntity.class).getValue();

		// Additional validations that can't be done with the schema validation
		validateCommandReferences(scenario);
		validatePatterns(scenario);
		validateTimers(scenario);
        warnMqtt3UserProperties(scenario);
        warnDisconnectUserProperties(scenario);

		return scenario;
	}

	/**
	 * Checks every client group, then every topic group, by building a PatternIdGenerator from
	 * pattern, offset and count; the first group that cannot supply count ids, or whose pattern
	 * the generator rejects with IllegalArgumentException, stops the scan with an error naming
	 * that group.
	 */
	private void validatePatterns(final @NotNull ScenarioEntity scenario) throws InvalidScenarioException {

		for (final ClientGroupEntity clientGroup : scenario.getClientGroups()) {

			try {
				final var clientIdGenerator = new PatternIdGenerator(clientGroup.getClientIdPattern(),
						clientGroup.getPatternOffset(), clientGroup.getCount());

				if (!clientIdGenerator.hasEnoughIds()) {
					throw new InvalidScenarioException("Client Group '" + clientGroup.getId() + "': clientIdPattern '"
							+ clientGroup.getClientIdPattern() + "' with pattern offset " + clientGroup.getPatternOffset()
							+ " is not large enough to generate " + clientGroup.getCount() + " ids.");
				}
			} catch (final IllegalArgumentException e) {
				// The InvalidScenarioException thrown above is not an IllegalArgumentException, so
				// it passes this catch unchanged.
				throw new InvalidScenarioException("Can not parse clientIdPattern of client group '"
						+ clientGroup.getId() + "': " + e.getMessage());
			}
		}

		for (final TopicGroupEntity topicGroup : scenario.getTopicGroups()) {

			try {
				final var topicNameGenerator = new PatternIdGenerator(topicGroup.getTopicNamePattern(),
						topicGroup.getPatternOffset(), topicGroup.getCount());

				if (!topicNameGenerator.hasEnoughIds()) {
					throw new InvalidScenarioException("Topic Group '" + topicGroup.getId() + "': topicNamePattern '"
							+ topicGroup.getTopicNamePattern() + "' with pattern offset " + topicGroup.getPatternOffset()
							+ " is not large enough to generate " + topicGroup.getCount() + " ids.");
				}
			} catch (final IllegalArgumentException e) {
				throw new InvalidScenarioException("Can not parse topicNamePattern of topic group '"
						+ topicGroup.getId() + "': " + e.getMessage());
			}
		}
	}

	/**
	 * For each command kind, the commands of every lifecycle in every stage are expanded through
	 * CommandFlattener.flatten, filtered by type and checked one by one, and reduce ANDs the
	 * per-command results.
	 */
	private void validateCommandReferences(final @NotNull ScenarioEntity scenario)
			throws InvalidScenarioException {

		final var connects = scenario.getStages().stream()
				.flatMap(stage -> stage.getLifecycles().stream())
				.flatMap(lifecycle -> lifecycle.getCommands().stream())
				.flatMap(CommandFlattener::flatten).filter(ce -> ce instanceof ConnectCommandEntity)
				.map(ce -> (ConnectCommandEntity) ce);

		final var connectsValid = connects
				.map(connect -> allInstancesOf(connect.getBrokers(), BrokerEntity.class))
				.reduce(Boolean::logicalAnd);

		// reduce gives an empty Optional when no command of this kind exists, which counts as
		// valid; e.g. connect results true, false, true reduce to false and raise the error.
		if (connectsValid.isPresent() && !connectsValid.get()) {
			throw new InvalidScenarioException("ConnectCommand does not reference a Broker.");
		}

		final var subscribes = scenario.getStages().stream()
				.flatMap(stage -> stage.getLifecycles().stream())
				.flatMap(lifecycle -> lifecycle.getCommands().stream())
				.flatMap(CommandFlattener::flatten).filter(ce -> ce instanceof SubscribeCommandEntity)
				.map(ce -> (SubscribeCommandEntity) ce);

		// Each subscribe target must be a SubscriptionEntity or TopicGroupEntity; an empty target
		// list passes because allInstancesOf returns true for it.
		final var subscribesValid = subscribes
				.map(subscribe -> allInstancesOf(subscribe.getTargets(), SubscriptionEntity.class, TopicGroupEntity.class))
				.reduce(Boolean::logicalAnd);

		if (subscribesValid.isPresent() && !subscribesValid.get()) {
			throw new InvalidScenarioException("SubscribeCommand does not reference a Subscription or TopicGroup.");
		}

		final var unsubscribes = scenario.getStages().stream()
				.flatMap(stage -> stage.getLifecycles().stream())
				.flatMap(lifecycle -> lifecycle.getCommands().stream())
                .flatMap(CommandFlattener::flatten).filter(ce -> ce instanceof UnsubscribeCommandEntity)
				.map(ce -> (UnsubscribeCommandEntity) ce);

		final var unsubscribesValid = unsubscribes
				.map(unsubscribe -> allInstancesOf(unsubscribe.getSources(), SubscriptionEntity.class, TopicGroupEntity.class))
				.reduce(Boolean::logicalAnd);

		if (unsubscribesValid.isPresent() && !unsubscribesValid.get()) {
			throw new InvalidScenarioException("UnsubscribeCommand does not reference a Subscription or TopicGroup.");
		}

		final var receives = scenario.getStages().stream()
				.flatMap(stage -> stage.getLifecycles().stream())
				.flatMap(lifecycle -> lifecycle.getCommands().stream())
                .flatMap(CommandFlattener::flatten).filter(ce -> ce instanceof ReceiveCommandEntity)
                .map(ce -> (ReceiveCommandEntity) ce);

		// Unlike the others, a receive is checked on a single sender that may be null; a non-null
		// sender of any other type fails.
		final var receivesValid = receives.map(receive -> {

					// The subscription or topic group reference is optional for ReceiveCommand
					final var isEmpty = receive.getSender() == null;
					final var isValid =
							receive.getSender() instanceof TopicGroupEntity || receive.getSender() instanceof SubscriptionEntity;

					return isEmpty || isValid;

				})
				.reduce(Boolean::logicalAnd);

		if (receivesValid.isPresent() && !receivesValid.get()) {
			throw new InvalidScenarioException("ReceiveCommand does not reference a Subscription or TopicGroup.");
		}
	}

	/**
	 * Runs per lifecycle over flattened commands; e.g. start a then stop a passes, starting a
	 * twice fails, stopping b with no start fails, and starting a with no stop fails in the final
	 * sweep.
	 */
	private void validateTimers(final @NotNull ScenarioEntity scenario)
			throws InvalidScenarioException {
		// Per timer id of one lifecycle, true means started and not yet stopped, false means
		// stopped. A timer may be started once and stopped once, and only after its start.
		final Map<@NotNull String, @NotNull Boolean> timers =
				new HashMap<>();

		for (final var stage : scenario.getStages()) {
			for (final var lifecycleEntity : stage.getLifecycles()) {
				// Timer ids are scoped to one lifecycle, so the same id may be reused in another
				// lifecycle.
				timers.clear();
				final var commands = lifecycleEntity.getCommands().stream().flatMap(CommandFlattener::flatten)
                        .collect(Collectors.toList());
				for (final var command : commands) {
					// The casts rely on START_TIMER and STOP_TIMER being reported only by the
					// matching command entity classes.
					if (command.getType() == Action.ActionType.START_TIMER) {
						final var startTimer = (StartTimerCommandEntity) command;
						if (timers.containsKey(startTimer.getTimerId())) {
							throw new InvalidScenarioException(
									"startTimer with id: " + startTimer.getTimerId() + " cannot " + "be called twice within the lifecycle " +
											lifecycleEntity.getId() + ".");
						}
						timers.put(startTimer.getTimerId(), true);
					} else if (command.getType() == Action.ActionType.STOP_TIMER) {
						final var stopTimer = (StopTimerCommandEntity) command;
						if (!timers.containsKey(stopTimer.getTimerId())) {
							throw new InvalidScenarioException("stopTimer with id: " + stopTimer.getTimerId() + " cannot " + "be called without a startTimer within the " +
									"lifecycle " +
									lifecycleEntity.getId() + ".");
						} else if (!timers.get(stopTimer.getTimerId())) {
							throw new InvalidScenarioException(
									"stopTimer with id: " + stopTimer.getTimerId() + " cannot " + "be " +
											"called twice within the lifecycle " + lifecycleEntity.getId() + ".");
						}
						timers.put(stopTimer.getTimerId(), false);
					}
				}
				// An entry still true was started but never stopped; the map is a HashMap, so with
				// several such timers which id gets reported is not fixed.
				for (final var entrySet : timers.entrySet()) {
					if (entrySet.getValue()) {
						throw new InvalidScenarioException("Timer with id: " + entrySet.getKey() + " needs " + "to be stopped within the lifecycle " +
								lifecycleEntity.getId() + ".");
					}
				}
			}
		}
	}

    /**
     * MQTT 3 clients do not have any user properties. If an MQTT 3 client has user properties, they are ignored.
     *
     * @param scenario scenario to check
     */
    private void warnMqtt3UserProperties(final @NotNull ScenarioEntity scenario) {
        // Visits only the top-level commands of each lifecycle, without CommandFlattener, and logs
        // at most one warning per lifecycle however many commands carry user properties.
        for (final var stageEntity : scenario.getStages()) {
            for (final var lifecycle : stageEntity.getLifecycles()) {

                //check for existing user properties in mqtt 3.1.1 lifecycle
                boolean hasUserProperties = false;
                for (final var commandEntity : lifecycle.getCommands()) {
                    if (commandEntity instanceof UserPropertiesCommandEntity) {
                        UserPropertiesCommandEntity userPropertiesCommandEntity = (UserPropertiesCommandEntity) commandEntity;
                        // Only client groups whose version is MQTT_3_1_1 count, and an empty user
                        // property list does not set the flag.
                        if (!userPropertiesCommandEntity.getUserProperties().isEmpty() && (lifecycle.getClientGroup().getMqttVersion() == MqttVersion.MQTT_3_1_1)) {
                            hasUserProperties = true;
                        }
                    }

                    // Also check the will command entity
                    if (commandEntity instanceof ConnectCommandEntity) {
                        ConnectCommandEntity connectCommandEntity = (ConnectCommandEntity) commandEntity;
                        // The will's user properties count too, when the connect has a will at
                        // all.
                        final var willEntity = connectCommandEntity.getWill();
                        if (willEntity != null) {
                            if (!willEntity.getUserProperties().isEmpty() && (lifecycle.getClientGroup().getMqttVersion() == MqttVersion.MQTT_3_1_1)) {
                                hasUserProperties = true;
                            }
                        }
                    }
                }

                if (hasUserProperties) {
                    LOG.warn(
                            "User properties were defined for an MQTT 3 client group in lifecycle '{}' in stage '{}'. The user properties are ignored.",
                            lifecycle.getId(), stageEntity.getId());
                }

            }
        }
    }

    /**
     * Warns for every disconnect command that does not send a DISCONNECT message, as user properties are ignored
     * for such commands.
     *
     * @param scenario scenario to check
     */
    private void warnDisconnectUserProperties(final @NotNull ScenarioEntity scenario) {
        // As in the MQTT 3 check, only top-level commands are visited; here each offending
        // disconnect logs its own warning.
        for (final var stageEntity : scenario.getStages()) {
            for (final var lifecycle : stageEntity.getLifecycles()) {

                for (final var commandEntity : lifecycle.getCommands()) {
                    if (commandEntity instanceof DisconnectCommandEntity) {
                        DisconnectCommandEntity disconnectCommandEntity = (DisconnectCommandEntity) commandEntity;
                        if (!disconnectCommandEntity.getUserProperties().isEmpty() && disconnectCommandEntity.getMethod() != DisconnectMethod.WITH_DISCONNECT_MESSAGE) {
                            LOG.warn(
                                    "User properties were defined for an disconnect command that does not send a DISCONNECT message in lifecycle '{}' in stage '{}'. The user properties are ignored.",
                                    lifecycle.getId(), stageEntity.getId());
                        }
                    }
                }
            }
        }
    }

	/**
	 * True when every item is assignable to at least one of the given classes, so subclasses
	 * match; an empty list returns true. E.g. items [SubscriptionEntity, TopicGroupEntity] checked
	 * against those two classes pass, while a BrokerEntity among them returns false at that item.
	 */
	private boolean allInstancesOf(final @NotNull List<?> listToCheck, final @NotNull Class<?> @NotNull ... classes) {
		for (final var item : listToCheck) {
			var instanceOfExists = false;
			for (final var classObject : classes) {
				if (classObject.isAssignableFrom(item.getClass())) {
					instanceOfExists = true;
				}
			}
			if (!instanceOfExists) {
				return false;
			}
		}
		return true;
	}

	private @NotNull Unmarshaller createUnmarshaller() {
		try {
			// A new JAXB context is built from these classes on every call.
			final Unmarshaller unmarshaller =
					JAXBContext.newInstance(ScenarioEntity.class, DefaultBrokerEntity.class,
							WebsocketBrokerEntity.class, ConnectCommandEntity.class,
							DisconnectCommandEntity.class, ForCommandEntity.class,
							PublishCommandEntity.class, DelayCommandEntity.class,
							SubscribeCommandEntity.class, UnsubscribeCommandEntity.class,
							ReceiveCommandEntity.class, StartTimerCommandEntity.class,
							StopTimerCommandEntity.class).createUnmarshaller();
			// DefaultValidationEventHandler stops unmarshalling at the first error or fatal error,
			// which then surfaces as a JAXBException.
			unmarshaller.setEventHandler(new DefaultValidationEventHandler());
			return unmarshaller;
		} catch (final JAXBException e) {
			LOG.error("Could not create JXB unmarshaller.", e);
		}

		// Reached only after a failed context build; the cause is logged above but not attached to
		// this exception.
		throw new RuntimeException();
	}

	private void validateSchema(final @NotNull Source xml) throws IOException, SAXException {
		// The schema is loaded from the classpath root on every call, and validate throws a
		// SAXException for a violation it reports.
		final Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(getClass().getResource("/scenario.xsd")).newValidator();
		// do not resolve external DTDs or entities of the scenario document
		validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		validator.validate(xml);
	}

	@SneakyThrows
	private @NotNull String renderTemplate(final @NotNull File velocityFile) {
		try {
			final VelocityEngine velocityEngine = new VelocityEngine();

			final Properties velocityProperties = new Properties();
			configureVelocity(velocityProperties);

			velocityEngine.init(velocityProperties);

			final VelocityContext velocityContext = new VelocityContext();

			// Every render starts from a fresh engine and a fresh context filled from the
			// variables map.
			for (final var variable : variables.entrySet()) {
				LOG.trace("Adding mapping: {}", variable);
				velocityContext.put(variable.getKey(), variable.getValue());
			}

			final StringWriter writer = new StringWriter();
			LOG.debug("Velocity context keys: {}", Arrays.toString(velocityContext.getKeys()));
			// The whole file is read into memory and evaluated as one string; "velocity" is only
			// the log tag Velocity uses in its error messages.
			velocityEngine.evaluate(velocityContext, writer, "velocity",
					Files.readString(Paths.get(velocityFile.toURI())));

			final var renderedTemplate = writer.toString();
			LOG.info("Velocity output: {}", renderedTemplate);
			return renderedTemplate;
		} catch (final VelocityException e) {
			// The Velocity error's message and cause are dropped; only this fixed text reaches the
			// caller.
			throw new InvalidScenarioException("Could not render velocity template");
		}
	}

	/**
	 * Moves the engine toward its backward-compatible behaviour: bc space gobbling and macro mode,
	 * #if testing only null or false rather than emptiness, hyphens allowed in identifiers, and no
	 * conversion handler.
	 */
	private void configureVelocity(final Properties velocityProperties) {
		velocityProperties.setProperty("introspector.conversion_handler.class", "none");
		velocityProperties.setProperty("parser.space_gobbling", "bc");
		velocityProperties.setProperty("directive.if.empty_check", "false");
		velocityProperties.setProperty("parser.allow_hyphen_in_identifiers", "true");
		velocityProperties.setProperty("velocimacro.enable_bc_mode", "true");
		velocityProperties.setProperty("event_handler.invalid_references.quiet", "true");
		velocityProperties.setProperty("event_handler.invalid_references.null", "true");
		velocityProperties.setProperty("event_handler.invalid_references.tested", "true");
	}

	/**
	 * Builds the variables in three passes, each able to overwrite the one before: environment
	 * variables when enabled, then command-line template variables, then the fixed helper names.
	 */
	private void loadContextVariables(final @NotNull CommandLineArgs commandLineArgs) {

		if (commandLineArgs.isTemplateEnv()) {
			for (final var envEntry : System.getenv().entrySet()) {
				variables.put(envEntry.getKey(), convertValue(envEntry.getValue()));
			}
		}

		if (commandLineArgs.getTemplateVars() != null) {
			for (final var contextEntry : commandLineArgs.getTemplateVars()) {

				// Only entries that split into exactly two parts are kept; e.g. "rate=5" gives
				// rate mapped to 5, while "a=b=c" splits into three parts and "a=" into one, and
				// both are skipped with a warning.
				final var split = contextEntry.split(ASSIGNMENT_SEPARATOR);

				if (split.length != 2) {
					LOG.warn("Invalid template variable definition: '{}', must follow format " + "var{}value",
							contextEntry, ASSIGNMENT_SEPARATOR);
					continue;
				}

				final var key = split[0];
				final var value = split[1];

				variables.put(key, convertValue(value));
			}
		}

		// always load some common classes
		variables.put("Math", Math.class);
		variables.put("String", String.class);
		variables.put("Integer", Integer.class);
		variables.put("Double", Double.class);
		variables.put("Float", Float.class);
		variables.put("TimeUtil", DurationFormatter.class);
		variables.put("NumberFormat", numberFormat);
		variables.put("Base64D", Base64.getDecoder());
		variables.put("Base64E", Base64.getEncoder());
		variables.put("StringUtils", StringUtils.class);
	}

	/**
	 * Values containing a slash or accepted by DurationFormatter.isDuration stay strings; anything
	 * else becomes the Number returned by NumberFormat.parse, falling back to the raw string on
	 * ParseException. E.g. "a/b" stays a string, "42" becomes 42 and "abc" stays "abc".
	 */
	private @NotNull Object convertValue(final @NotNull String value) {
		if (value.split("/").length > 1 || DurationFormatter.isDuration(value)) {
			return value;
		} else {
			try {
				return numberFormat.parse(value);
			} catch (final ParseException e) {
				return value;
			}
		}
	}
}
