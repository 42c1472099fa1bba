/*
 * Round-trips SCENARIO_DATA messages through the pipeline built by MessageCodecTest.
 * ScenarioReader parses scenario XML and ScenarioMapper turns it into a ScenarioIndex. The index
 * is wrapped in a ScenarioDataMessage and compared with what comes back from the decoder. The
 * file-based test first checks that the example uses every action type except RUN. The inline test
 * first checks that the mapper kept the will, the user properties and the broker type.
 */
package messages;

import com.hivemq.swarm.scenario.xml.ScenarioReader;

import app.cli.CommandLineArgs;
import app.message.ScenarioDataMessage;
import app.scenario.ScenarioIndex;
import app.scenario.action.Action;
import app.scenario.action.Action.ActionType;
import app.scenario.action.ConnectAction;
import app.scenario.action.ForAction;
import app.scenario2.ScenarioMapper;
import hsw.lifecycle.MqttBroker;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static messages.MessageCodecTest.roundTrip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * SCENARIO_DATA carries the whole lifecycle configuration that the scenario reader and mapper make.
 */
class ScenarioDataCodecTest {

    /**
     * Walks the action tree depth first, descending into each ForAction, so a type that appears
     * only inside a loop still counts.
     */
    private static void collectTypes(final List<Action> actions, final Set<ActionType> types) {
        for (final Action action : actions) {
            types.add(action.getType());
            if (action instanceof ForAction) {
                collectTypes(((ForAction) action).getActions(), types);
            }
        }
    }

    @Test
    void exampleScenario_isReadBackWhole() {
        // The path is relative, so the test must run with the project root as its working
        // directory.
        final var entity = new ScenarioReader(new CommandLineArgs())
                .readScenarioFile(new File("example/scenario/example-scenario.xml"));
        final ScenarioIndex index = new ScenarioMapper(entity).convert();
        final Set<ActionType> types = EnumSet.noneOf(ActionType.class);
        index.getScenario().getPhases().forEach(phase -> phase.getLifeCycleInfos()
                .forEach(info -> collectTypes(info.getNodes(), types)));
        // Requiring every ActionType except RUN ensures the round trip below exercises the encoder
        // and decoder of each of those types. An example that dropped one would fail here.
        assertEquals(EnumSet.complementOf(EnumSet.of(ActionType.RUN)), types);

        final ScenarioDataMessage message = new ScenarioDataMessage(1, index);
        assertEquals(message, roundTrip(message));
    }

    /** The parts the example has not: a websocket broker, a will, user properties. */
    @Test
    void willUserPropertiesAndWebsocketBroker_areReadBack() throws Exception {
        // Each optional part has its own marker: property a on connect, b on the will and c on
        // disconnect. The broker is the only one, so the connect's broker list starts with it.
        final var entity = new ScenarioReader(new CommandLineArgs()).readScenarioString("""
                <scenario>
                    <brokers>
                        <websocketBroker id="ws"><address>127.0.0.1</address><port>8080</port><path>/mqtt</path></websocketBroker>
                    </brokers>
                    <clientGroups>
                        <clientGroup id="g"><clientIdPattern>c-[0-9]</clientIdPattern><count>1</count></clientGroup>
                    </clientGroups>
                    <topicGroups>
                        <topicGroup id="t"><topicNamePattern>t/[0-9]</topicNamePattern><count>1</count></topicGroup>
                    </topicGroups>
                    <stages>
                        <stage id="s">
                            <lifecycle id="l" clientGroup="g">
                                <connect broker="ws" region="eu">
                                    <userProperties><userProperty><name>a</name><value>1</value></userProperty></userProperties>
                                    <will topicGroup="t" message="gone" qos="2" retain="true" messageExpiry="5s" cause="test">
                                        <userProperties><userProperty><name>b</name><value>2</value></userProperty></userProperties>
                                    </will>
                                </connect>
                                <disconnect>
                                    <userProperties><userProperty><name>c</name><value>3</value></userProperty></userProperties>
                                </disconnect>
                            </lifecycle>
                        </stage>
                    </stages>
                </scenario>
                """);
        final ScenarioIndex index = new ScenarioMapper(entity).convert();
        // The lifecycle is looked up by its id 'l', and its first node is the connect action.
        final var connect = (ConnectAction) index.getLifeCycleInfo("l").getNodes().get(0);
        assertNotNull(connect.getWill());
        // One property each on the will and on the connect shows the mapper kept 'b' apart from
        // 'a'.
        assertEquals(1, connect.getWill().getUserProperties().size());
        assertEquals(1, connect.getUserProperties().size());
        // The websocket broker still maps to MqttBroker. Only its type is checked here; its path
        // and port reach the codec only through the round trip below.
        assertInstanceOf(MqttBroker.class, connect.getBrokers().get(0));

        final ScenarioDataMessage message = new ScenarioDataMessage(0, index);
        assertEquals(message, roundTrip(message));
    }
}
